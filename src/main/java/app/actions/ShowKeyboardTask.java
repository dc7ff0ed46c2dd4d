/*
 * Runnable that asks the input method service to show the soft keyboard for the add-site URL
 * field; it throws if the screen's binding has not been set.
 */
package app.actions;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalralix.websitemonitor.Activities.AddSite;

import app.main.binding.AddSiteBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ShowKeyboardTask implements Runnable {
    public final AddSite activity;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        AddSiteBinding bind = this.activity.binding;
        EditText editText = null;
        if (bind != null) {
            editText = bind.etAddUrl;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            throw null;
        }
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT, meaning the user did not explicitly ask for
        // the keyboard.
        if (editText != null) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(editText, 1);
        }
    }

    public ShowKeyboardTask(AddSite AddSite) {
        this.activity = AddSite;
    }
}
