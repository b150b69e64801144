// Stand-in for flyme.support.v7.app.AlertDialog (maker's support library): the platform AlertDialog.
package flyme.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }
}
