// Stand-in for androidx.core.view.ViewPropertyAnimatorCompat (AndroidX core AAR): only the type is named.
package androidx.core.view;

public final class ViewPropertyAnimatorCompat {
}
