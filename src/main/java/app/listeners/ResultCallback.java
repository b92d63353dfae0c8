/*
 * Single callback that receives a BaseModel2 result.
 */
package app.listeners;

import app.model.BaseModel2;

public interface ResultCallback {

    public void onResult(BaseModel2 result);
}
