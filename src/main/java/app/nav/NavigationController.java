/*
 * Forward and back navigation contract, implemented by hosts and by both child navigators.
 */
package app.nav;

public interface NavigationController {

    void navigateTo(BaseController viewController);

    void navigateBack();
}
