// Stand-in for flyme.support.v7.app.g (maker's support library, short name): only its dialog
// result callback h is used, a(dialog, checkbox checked, positive button pressed).
package flyme.support.v7.app;

import android.content.DialogInterface;

public final class g {

    private g() {
    }

    public interface h {
        void a(DialogInterface dialog, boolean checked, boolean positive);
    }
}
