/*
 * Static helpers for clipboard copy and read, showing and hiding the keyboard, a centered short
 * toast, dp-to-pixel conversion and a 0/1 flag toggle. Clipboard calls branch on API level. Below
 * Honeycomb they use the older text-only ClipboardManager. From Honeycomb on they use ClipData,
 * where an item may hold text, a content URI or an Intent, and getItemText turns any of these into
 * a string.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.suvorov.pt_es.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class ClipboardUtils {
    public static float dpToPixels(float dp, Context context){
        // Scales by density relative to 160 dpi; for example 8 dp at 480 dpi gives 8 × 3 = 24 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    static public void copyToClipboard(Context context, String text) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // A missing clipboard service ends the copy silently; this older path shows no
                // toast.
                if (clipboard == null)
                    return;
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label reuses the copy string, which is also the toast text.
                android.content.ClipData clip = android.content.ClipData.newPlainText(
                        context.getResources().getString(R.string.copy), text);
                if (clipboard == null)
                    return;
                clipboard.setPrimaryClip(clip);
                showToast(context, context.getResources().getString(R.string.copy));
            }
        } catch (Exception e) {
            // Any failure is logged and the copy is skipped, so callers never see an exception.
            e.printStackTrace();
        }
    }

    static public int invertFlag(int flag) {
        // Any value other than 0 maps to 0, so 5 becomes 0 and 0 becomes 1.
        return (flag == 0) ? 1 : 0;
    }

    static public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        // The view's window token identifies the window whose keyboard is closed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    static public boolean isAvailable(int id) {
        return true;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    static public String getClipboardText(Context context) {

        CharSequence text;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null)
                return "";
            text = clipboard.getText();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = (clipboard != null) ? clipboard.getPrimaryClip() : null;
            // Returns "" when there is no clipboard service or no clip; only the first item of a
            // clip is read.
            if (clip == null)
                return "";
            else
                text = getItemText(context, clip.getItemAt(0));
        }

        return text.toString();
    }

    @SuppressLint("NewApi")
    static private CharSequence getItemText(Context context, android.content.ClipData.Item item) {
        // Plain text is used when present; the URI and the Intent are consulted only when the item
        // has no text.
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }

        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            try {
                android.content.res.AssetFileDescriptor assetFileDescriptor = context
                        .getContentResolver().openTypedAssetFileDescriptor(
                                uri, "text/*", null);
                stream = (assetFileDescriptor != null) ? assetFileDescriptor.createInputStream() : null;
                InputStreamReader reader = (stream != null) ?
                        new InputStreamReader(stream, "UTF-8") : null;
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                while (reader != null && (len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                Log.w("ClippedData", "Failure loading text", e);
                // Other read errors return the exception's text as the clipboard content.
                return e.toString();
            } finally {
                // The stream is closed on every path out of the try, including the early returns.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after FileNotFoundException, which the empty catch lets fall through,
            // so the URI string is returned instead of its content.
            return uri.toString();
        }

        android.content.Intent intent = item.getIntent();
        if (intent != null) {
            // An Intent item is returned as its intent-scheme URI string.
            return intent.toUri(android.content.Intent.URI_INTENT_SCHEME);
        }

        return "";
    }

    public static void showKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showToast(Context context, String text){
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
