package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Interstitial modules by identifier. A module holds several backends with weights; a request
 * goes to one backend picked at random by weight (weight 0: never), and when that one fails, to
 * another of those not tried yet.
 */
public class InterstitialManager {

    public enum InterstitialRequestStatus {
        INTERSTITIAL_REQUESTED,
        INTERSTITIAL_FAILED
    }

    public enum InterstitialErrors {
        INTERSTITIAL_ERROR_NO_FILL,
        INTERSTITIAL_ERROR_NETWORK,
        INTERSTITIAL_ERROR_TIMEOUT
    }

    private static class Module {
        final ArrayList<AbstractInterstitialBackend> backends = new ArrayList<AbstractInterstitialBackend>();
        final ArrayList<Integer> weights = new ArrayList<Integer>();
        final ArrayList<AbstractInterstitialBackend> tried = new ArrayList<AbstractInterstitialBackend>();
    }

    private static final HashMap<String, Module> sModules = new HashMap<String, Module>();
    private static final Random sRandom = new Random();

    /** Sets the module's backends, each with its weight; those it had are disposed. */
    public static void setBackends(String moduleIdentifier, AbstractInterstitialBackend[] backends, int[] weights) {
        Module module = new Module();
        for (int i = 0; i < backends.length; i++) {
            module.backends.add(backends[i]);
            module.weights.add(weights[i]);
        }
        Module replaced = sModules.put(moduleIdentifier, module);
        if (replaced != null) {
            for (AbstractInterstitialBackend backend : replaced.backends) {
                backend.dispose();
            }
        }
    }

    public static void init(String moduleIdentifier) {
        Module module = sModules.get(moduleIdentifier);
        if (module != null) {
            for (AbstractInterstitialBackend backend : module.backends) {
                backend.init();
            }
        }
    }

    public static void requestInterstitial(String moduleIdentifier) {
        Module module = sModules.get(moduleIdentifier);
        if (module != null) {
            module.tried.clear();
            requestNext(module);
        }
    }

    public static boolean isInterstitialReady(String moduleIdentifier) {
        return getReadyBackend(sModules.get(moduleIdentifier)) != null;
    }

    /** Shows what a backend of the module has ready, the one requested last first. */
    public static void showInterstitial(String moduleIdentifier) {
        AbstractInterstitialBackend backend = getReadyBackend(sModules.get(moduleIdentifier));
        if (backend != null) {
            backend.showInterstitial();
        }
    }

    private static AbstractInterstitialBackend getReadyBackend(Module module) {
        if (module == null) {
            return null;
        }
        for (int i = module.tried.size() - 1; i >= 0; i--) {
            if (module.tried.get(i).hasInterstitialReady()) {
                return module.tried.get(i);
            }
        }
        for (AbstractInterstitialBackend backend : module.backends) {
            if (backend.hasInterstitialReady()) {
                return backend;
            }
        }
        return null;
    }

    /** Picks by weight among the backends not tried yet and asks it; goes on while asking fails. */
    private static void requestNext(Module module) {
        int total = 0;
        for (int i = 0; i < module.backends.size(); i++) {
            if (!module.tried.contains(module.backends.get(i))) {
                total += Math.max(0, module.weights.get(i));
            }
        }
        if (total <= 0) {
            return;
        }
        int pick = sRandom.nextInt(total);
        for (int i = 0; i < module.backends.size(); i++) {
            AbstractInterstitialBackend backend = module.backends.get(i);
            if (module.tried.contains(backend)) {
                continue;
            }
            pick -= Math.max(0, module.weights.get(i));
            if (pick < 0) {
                module.tried.add(backend);
                if (backend.requestInterstitial() == InterstitialRequestStatus.INTERSTITIAL_FAILED) {
                    requestNext(module);
                }
                return;
            }
        }
    }

    /** A backend's pending request failed: the next backend is asked. */
    static void onBackendFailed(AbstractInterstitialBackend backend) {
        for (Module module : sModules.values()) {
            if (module.tried.contains(backend)) {
                requestNext(module);
            }
        }
    }

    // region Backend events; the app registers no interstitial listener, so they are logged

    public static void fireOnPresentInterstitial(String moduleIdentifier) {
        FrameworkWrapper.logDebug("InterstitialManager: interstitial presented by " + moduleIdentifier);
    }

    public static void fireOnInterstitialDismissed(String moduleIdentifier) {
        FrameworkWrapper.logDebug("InterstitialManager: interstitial dismissed by " + moduleIdentifier);
    }

    public static void fireOnLeaveApplication(String moduleIdentifier) {
        FrameworkWrapper.logDebug("InterstitialManager: interstitial of " + moduleIdentifier + " left the app");
    }

    public static void fireOnRewardedInterstitialFinished(String moduleIdentifier, int amount) {
        FrameworkWrapper.logDebug("InterstitialManager: rewarded interstitial of " + moduleIdentifier + " finished, reward " + amount);
    }

    // endregion
}
