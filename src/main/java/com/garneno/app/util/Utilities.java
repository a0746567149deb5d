/*
 * Stateless helpers used across screens. They convert dp to pixels, size dialogs to the screen
 * width, build a non-cancelable loader dialog, check emails and phone numbers against platform
 * patterns, share one Gson instance, show a simple alert, format error text, read trimmed field
 * text, generate random digit strings and open a share sheet for a link.
 */
package com.garneno.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garneno.app.R;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class Utilities {

    /**
     * One Gson instance is reused for all parsing, which Gson supports across threads.
     */
    private static final Gson gson = new Gson();


    /*
     * Convert dp to pixel values
     */
    public static float getPxFromDp(Context context, int i) {

        // Scales by the display density. On a screen with density 2.0, 16 dp gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, context.getResources().getDisplayMetrics());

    }


    public static void setDialogParamsWrapContent(Context context, Dialog d) {
        // The width is six sevenths of the screen. The multiplication happens first in integer
        // math, so 1080 × 6 / 7 = 6480 / 7 = 925, with the fraction dropped.
        d.getWindow().setLayout(getDeviceWidth(context) * 6 / 7, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static void setDialogParamsMatchParent(Context context, Dialog d) {
        d.getWindow().setLayout(getDeviceWidth(context) * 6 / 7, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public static int getDeviceWidth(Context context) {


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;

        return widthPixels;

    }

    public static Dialog getLoaderDialog(Context context) {

        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, otherwise the framework throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_loader);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes this dialog, so the caller must dismiss
        // it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // Null gives false. matches() requires the whole text to fit the pattern, so an empty
            // string also fails.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    public static boolean isValidPhone(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    public static Gson getGson() {
        return gson;
    }

    public static void showAlertDialog(Context context, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static String getErrorMessage(int responseCode, String errorMessage) {
        // Code 404 with message "Not Found" gives " Error code: 404\n\t  Error Message: Not
        // Found". A null message makes concat throw.
        return " Error code: ".concat(String.valueOf(responseCode)).concat("\n\t  Error Message: ").concat(errorMessage);
    }

    public static String getTrimText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String generateOTP(int size) {

        StringBuilder stringBuilder = new StringBuilder();

        try {

            // If SHA1PRNG is unavailable, the exception is printed and an empty string is
            // returned.
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");

            // Each pass appends one digit from 0 to 9. A size of 4 might give "0371", with leading
            // zeros kept because the result is text. A size of zero or less gives "".
            for (int i = 0; i < size; i++) {
                stringBuilder.append(secureRandom.nextInt(10));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    public static void shareAppUrl(final Context context, String title,String purpose,String url) {
        // A null title falls back to the default description line.
        String des="Check out more by clicking the link!!";
        if(title!=null){
            des=title;
        }
     // The link object has no fields set. The shared link carries purpose and url only as control
     // parameters.
     final BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
        LinkProperties lp = new LinkProperties()
                .addControlParameter("purpose",purpose)
                .addControlParameter("url", url);

        ShareSheetStyle shareSheetStyle = new ShareSheetStyle(context, context.getResources().getString(R.string.app_name), des)
                .setCopyUrlStyle(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_send), "Copy", "Added to clipboard")
                .setMoreOptionStyle(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search), "Show more")
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.HANGOUT)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                .setAsFullWidthStyle(true)
                .setSharingTitle("Share With");
        // The context must be an AppCompatActivity, or this cast throws ClassCastException. Every
        // listener callback is empty, so nothing reacts to the share result.
        branchUniversalObject.showShareSheet((AppCompatActivity) context,
                lp,
                shareSheetStyle,
                new Branch.BranchLinkShareListener() {
                    @Override
                    public void onShareLinkDialogLaunched() {
                    }
                    @Override
                    public void onShareLinkDialogDismissed() {
                    }
                    @Override
                    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {

                    }
                    @Override
                    public void onChannelSelected(String channelName) {
                    }
                });
    }

}
