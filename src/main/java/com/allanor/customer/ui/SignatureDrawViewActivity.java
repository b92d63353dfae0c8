package com.allanor.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;


import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;

import java.io.ByteArrayOutputStream;

/**
 * Takes the customer's handwritten signature for KYC (written from its caller):
 * CompleteKycActivity opens it for result (request 123). The customer signs with a finger; Save
 * returns the signature as a Base64 PNG in the "Sign" extra with RESULT_OK, Clear starts over.
 */
public class SignatureDrawViewActivity extends BaseSessionActivity implements View.OnClickListener {

    public SignatureView signatureView;
    public Button clearButton;
    public Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.please_add_signature), false);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        signatureView = new SignatureView(this);
        signatureView.setBackgroundColor(Color.WHITE);
        screen.content.addView(signatureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        clearButton = ScreenLayouts.button(screen.content, "Clear");
        saveButton = ScreenLayouts.button(screen.content, getString(R.string.submit_txt));
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == clearButton) {
            signatureView.clear();
        } else if (view == saveButton) {
            if (signatureView.isEmpty()) {
                Toast.makeText(this, getString(R.string.please_add_signature), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra("Sign", signatureView.toBase64());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** A white pad that draws the finger's strokes in black. */
    public static class SignatureView extends View {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Path path = new Path();
        public boolean empty = true;

        public SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    empty = false;
                    invalidate();
                    return true;
                default:
                    return false;
            }
        }

        public void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        public boolean isEmpty() {
            return empty;
        }

        /** The drawing as a Base64 PNG on white. */
        public String toBase64() {
            int width = Math.max(getWidth(), 1);
            int height = Math.max(getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
