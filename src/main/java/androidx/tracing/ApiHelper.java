/*
 * Holds static helpers, all but one a single statement, that forward their arguments unchanged to
 * an Android framework or Material Components method, constructor or public field. No state is
 * kept between calls and no call order is needed; each helper returns whatever the forwarded call
 * returns, or nothing.
 */
package androidx.tracing;

import java.util.Map;

public final class ApiHelper {

    public static void setInPreferredColorSpace(android.graphics.BitmapFactory.Options opts, android.graphics.ColorSpace colorSpace) {
        opts.inPreferredColorSpace = colorSpace;
    }

    /**
     * The body is empty, so a call has no effect and returns at once.
     */
    public static void doNothing() {
    }

    public static void setOutlineAmbientShadowColor(
            com.google.android.material.bottomappbar.BottomAppBar bottomAppBar,
            @androidx.annotation.ColorInt int color) {
        // Sets only the ambient shadow color; the spot shadow color is set separately through
        // setOutlineSpotShadowColor below.
        bottomAppBar.setOutlineAmbientShadowColor(color);
    }

    public static void setOutlineSpotShadowColor(
            com.google.android.material.bottomappbar.BottomAppBar bottomAppBar,
            @androidx.annotation.ColorInt int color) {
        bottomAppBar.setOutlineSpotShadowColor(color);
    }

    public static android.view.autofill.AutofillId getAutofillId(com.google.android.material.textfield.TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    public static void setKeyboardNavigationCluster(
            com.google.android.material.appbar.AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static void setDefaultFocusHighlightEnabled(com.google.android.material.navigation.NavigationBarItemView navigationBarItemView, boolean defaultFocusHighlightEnabled) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled);
    }

    public static void onProvideAutofillVirtualStructure(
            com.google.android.material.textfield.TextInputLayout textInputLayout,
            @androidx.annotation.NonNull android.view.ViewStructure structure,
            int flags) {
        // The flags value is passed through untouched; this helper and onProvideAutofillStructure
        // differ only in which TextInputLayout method they reach.
        textInputLayout.onProvideAutofillVirtualStructure(structure, flags);
    }

    public static void onProvideAutofillStructure(
            com.google.android.material.textfield.TextInputLayout textInputLayout,
            @androidx.annotation.NonNull android.view.ViewStructure structure,
            int flags) {
        textInputLayout.onProvideAutofillStructure(structure, flags);
    }

    public static void setContentMimeTypes(
            @androidx.annotation.NonNull android.view.inputmethod.EditorInfo editorInfo,
            @androidx.annotation.Nullable String[] mimeTypes) {
        // The array reference itself is stored, not a copy, so later edits to the caller's array
        // show through the field; a null argument sets the field to null.
        editorInfo.contentMimeTypes = mimeTypes;
    }

    public static android.content.res.loader.ResourcesLoader createResourcesLoader() {
        return new android.content.res.loader.ResourcesLoader();
    }

    public static android.media.session.MediaSessionManager.RemoteUserInfo createRemoteUserInfo(
            @androidx.annotation.NonNull String packageName, int pid, int uid) {
        // Arguments keep their order: package name, then pid, then uid.
        return new android.media.session.MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static android.view.accessibility.AccessibilityNodeInfo.TouchDelegateInfo  createTouchDelegateInfo(Map<android.graphics.Region, android.view.View> targetMap) {
        // The map of regions to target views goes straight to the constructor without being read
        // here.
        return new android.view.accessibility.AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }
}
