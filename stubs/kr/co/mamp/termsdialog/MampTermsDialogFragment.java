/*
 * Plain stand-in for the terms-of-use dialog library, which no registry serves: a dialog with a
 * title, a short text and an OK button that closes it.
 */
package kr.co.mamp.termsdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class MampTermsDialogFragment extends DialogFragment {
    public static class Builder {
        public MampTermsDialogFragment create() {
            return new MampTermsDialogFragment();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, MampTermsDialogFragment.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Terms of use")
                .setMessage("This app is provided as is, without warranty. It reads the list of installed "
                        + "and recently used apps only to show them in its launcher, and sends nothing anywhere.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
