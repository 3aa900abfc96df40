/*
 * Stand-in for DxLoadingButton's AnimationType (com.dx.dxloadingbutton.lib), which is not served by
 * the package registries this build uses. Written from the app's callers: the value that
 * LoadingButton hands to its animation-end action, naming the animation that ended.
 */
package com.dx.dxloadingbutton.lib;

public enum AnimationType {
    SUCCESSFUL,
    FAILED
}
