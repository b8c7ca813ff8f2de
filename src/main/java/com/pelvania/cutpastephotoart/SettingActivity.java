/*
 * Settings screen where the user picks a color and turns magnification during cutting on or off,
 * with both values stored through PreferenceUtil. onCreate loads the ads, binds the views,
 * attaches listeners and then reads the stored color into mColor. onResume writes mColor and the
 * stored magnification flag back into the views, so views must be bound before it runs. Tapping
 * the color row shows the interstitial if it has loaded and otherwise opens the picker at once. A
 * chosen color updates mColor, the swatch and the stored preference together.
 */
package com.pelvania.cutpastephotoart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.pelvania.cutpastephotoart.Utils.PreferenceUtil;
import com.pelvania.cutpastephotoart.croputils.CircularColorView;
import com.chiralcode.colorpicker.ColorPickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{


    private int mColor;
    private CircularColorView mCircularView;
    CompoundButton cbMagnification;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        loadAd();
        bindView();
        addListner();

        mColor = PreferenceUtil.getColor(this);

    }

    private void bindView() {
        cbMagnification = (CompoundButton) findViewById(R.id.cbMagnification);

        mCircularView = (CircularColorView) findViewById(R.id.circular_view);
    }

    private void addListner() {
        cbMagnification.setOnCheckedChangeListener(this);

        findViewById(R.id.llColorPicker).setOnClickListener(this);
        findViewById(R.id.llMagnification).setOnClickListener(this);
    }

    public void loadAd() {
        AdView ad = (AdView)findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);


        // The interstitial is requested up front so it may be ready by the time the color row is
        // tapped; onClick checks isLoaded and skips it otherwise.
        interstitial = new InterstitialAd(SettingActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        interstitial.setAdListener(new AdListener(){
            // The color picker opens once the interstitial shown for it is dismissed
            @Override
            public void onAdClosed() {
                openColorPicker();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llColorPicker:
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    openColorPicker();
                }
                break;
            case R.id.llMagnification:
                // Flipping the checkbox fires onCheckedChanged, so a tap on the row saves the flag
                // the same way as a tap on the box.
                cbMagnification.setChecked(!(cbMagnification.isChecked()));
                break;
        }
    }

    private void openColorPicker() {
        // The dialog starts from the stored color, which matches mColor because each selection
        // writes both.
        new ColorPickerDialog(this, PreferenceUtil.getColor(this), new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                mColor = color;
                mCircularView.setColor(color);
                PreferenceUtil.setColor(SettingActivity.this,mColor);
            }
        }).show();
    }


    @Override
    protected void onResume() {
        mCircularView.setColor(mColor);
        // If the stored flag differs from the box's state, setChecked fires onCheckedChanged,
        // which writes that same value back.
        cbMagnification.setChecked(PreferenceUtil.isMagnifyEnableOnCut(this));
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flag is saved on every change.
        PreferenceUtil.setEnableMagnifyOnCut(this, isChecked);
    }
}
