package app.actions;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalralix.websitemonitor.Activities.AddSite;
import com.dalralix.websitemonitor.R;
import com.github.kittinunf.fuel.Fuel;

import app.main.binding.AddSiteBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AddSiteSubmitListener implements View.OnClickListener {
    public final AddSite activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        Intrinsics.checkNotNullParameter("\\s", "pattern");
        Pattern compile = Pattern.compile("\\s");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(pattern)");
        Intrinsics.checkNotNullParameter(compile, "nativePattern");
        AddSiteBinding bind = this.activity.binding;
        if (bind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            throw null;
        }
        String input = bind.etAddUrl.getText().toString();
        Intrinsics.checkNotNullParameter(input, "input");
        Matcher matcher = compile.matcher(input);
        Intrinsics.checkNotNullExpressionValue(matcher, "nativePattern.matcher(input)");
        // find(0) scans from the start, so a space anywhere in the raw text, even before the
        // scheme, rejects the input.
        boolean whitespace = matcher.find(0);
        bind = this.activity.binding;
        if (bind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            throw null;
        }
        Editable text = bind.etAddUrl.getText();
        Intrinsics.checkNotNullExpressionValue(text, "_view.etAddUrl.text");
        Intrinsics.checkNotNullParameter("http(s?)://", "pattern");
        compile = Pattern.compile("http(s?)://");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(pattern)");
        Intrinsics.checkNotNullParameter(compile, "nativePattern");
        Intrinsics.checkNotNullParameter(text, "input");
        Intrinsics.checkNotNullParameter("", "replacement");
        String replaceAll2 = compile.matcher(text).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll2, "nativePattern.matcher(in…).replaceAll(replacement)");
        // The keyboard is hidden on both the accepted and the rejected path, before validation
        // decides.
        View currentFocus = this.activity.getWindow().getDecorView();
        if (currentFocus != null) {
            ((InputMethodManager) this.activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        if (replaceAll2.length() > 3 && !whitespace) {
            // A new flag is created, false, for each submit, so no state carries over between
            // checks through it.
            Ref.BooleanRef duplicateFlag = new Ref.BooleanRef();
            bind = this.activity.binding;
            if (bind == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_view");
                throw null;
            }
            bind.statusIcon.setImageResource(R.drawable.ic_refresh);
            bind = this.activity.binding;
            if (bind == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_view");
                throw null;
            }
            bind.statusIcon.setVisibility(View.VISIBLE);
            bind = this.activity.binding;
            if (bind == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_view");
                throw null;
            }
            // The preview shows the text as typed, scheme included, while the request uses the
            // stripped form.
            bind.urlPreview.setText(bind.etAddUrl.getText());
            bind = this.activity.binding;
            if (bind == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_view");
                throw null;
            }
            bind.urlPreview.setVisibility(View.VISIBLE);
            this.activity.editing = true;
            Fuel.INSTANCE.get("http://" + replaceAll2, null).responseString(new AddSiteResponseHandler(this.activity, duplicateFlag));
            return;
        }
        Toast.makeText(this.activity, "Enter a valid url without spaces!", Toast.LENGTH_SHORT).show();
    }

    public AddSiteSubmitListener(AddSite AddSite) {
        this.activity = AddSite;
    }
}
