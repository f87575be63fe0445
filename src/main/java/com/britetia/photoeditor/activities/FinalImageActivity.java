/*
 * Reads two values that the caller must set before starting it: the static
 * CommonUtilities.FinalBitmap for the image, and the FinalURI string extra of the intent for the
 * path text.
 */
package com.britetia.photoeditor.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetia.photoeditor.R;
import com.britetia.photoeditor.Utils.CommonUtilities;

/**
 * Shows the image the editor saved and where it was saved.
 */
public class FinalImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ((ImageView) findViewById(R.id.final_image)).setImageBitmap(CommonUtilities.FinalBitmap);
        ((TextView) findViewById(R.id.final_path)).setText(getIntent().getStringExtra("FinalURI"));
    }
}
