package app.reader.core.nav;

import app.nav.ContainerController;

/**
 * The full-screen container that hosts the subscribe and payment flow (NagDialog). Its root child
 * is chosen by ContainerController from the arguments: NagFragment when "show_nag" is set, else
 * SubscriberInfoFragment.
 */
public abstract class NagBase extends ContainerController {
}
