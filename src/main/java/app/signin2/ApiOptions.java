/*
 * Marks sign-in option types as Api clients and declares nothing of its own.
 */
package app.signin2;

import api.Api;

public interface ApiOptions extends Api.Client {}
