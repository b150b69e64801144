// Stand-in for flyme.support.v7.view.menu.d (maker's support library, short name): only its
// callback type a is named.
package flyme.support.v7.view.menu;

public interface d {
    interface a {
    }
}
