/* Small replacement for the AmbilWarna colour picker library's listener (see AmbilWarnaDialogFragment). */
package yuku.ambilwarna;

public interface OnAmbilWarnaListener {
    void onOk(AmbilWarnaDialogFragment dialogFragment, int color);

    void onCancel(AmbilWarnaDialogFragment dialogFragment);
}
