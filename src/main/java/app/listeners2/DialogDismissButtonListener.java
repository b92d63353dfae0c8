package app.listeners2;

import android.view.View;

import com.allanor.customer.R;

import com.orhanobut.dialogplus.DialogPlus;

public final class DialogDismissButtonListener implements com.orhanobut.dialogplus.OnClickListener {
    public final int kind;
    public static final DialogDismissButtonListener CASHBACK = new DialogDismissButtonListener(0);
    public static final DialogDismissButtonListener BILL_PAYMENT = new DialogDismissButtonListener(1);
    public static final DialogDismissButtonListener REWARDS = new DialogDismissButtonListener(2);

    @Override
    public final void onClick(DialogPlus controller, View v) {
        boolean flag;

        switch(kind) {
            
          case 0: {
              if(v != null && v.getId() == R.id.positive_btn) {
                  flag = true;
              } else {
                  flag = false;
              }

              if(flag && controller != null) {
                  controller.dismiss();
              }
              break; 
            }
            
          case 1: {
              if(v != null && v.getId() == R.id.positive_btn) {
                  flag = true;
              } else {
                  flag = false;
              }

              if(flag && controller != null) {
                  controller.dismiss();
              }
              break;
           }
            
          default: {
              if(v != null && v.getId() == R.id.positive_btn) {
                  flag = true;
              } else {
                 flag = false;
              }

              if(flag && controller != null) {
                  controller.dismiss();
              }
            }
     }
  }

    public DialogDismissButtonListener(int kind) {
        this.kind = kind;
    }
}
