package app.base;

import android.app.Application;

/**
 * Application base of WalletApplication.
 */
public class EventType extends Application {
}
