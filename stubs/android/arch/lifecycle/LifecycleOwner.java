/*
 * Stand-in for the lifecycle library (not served): only the types that the support library's
 * Fragment, which multipicker names, needs in order to load. Nothing here runs.
 */
package android.arch.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
