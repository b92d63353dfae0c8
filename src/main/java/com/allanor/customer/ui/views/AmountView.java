package com.allanor.customer.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanor.customer.R;

import app.core.common.ui.animation.BlinkAnimationListener;

/**
 * Shows an amount with its currency and can blink when clicked.
 */
public class AmountView extends LinearLayout {

	public TextView currencyView, amountView, decimalView;
	public LinearLayout rootLayout;
	public long intervalMillis = 3000l;
	public Handler handler;
	public boolean enabled = true;
	public AlphaAnimation blinkAnimation;
	public boolean blinking;
	
	public String[] amountStrings;
	public String[] currencyStrings;
	
	public Runnable blinkRunnable;
	
	public final void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.amount_view_layout, this);
		
		currencyView = (TextView) view.findViewById(R.id.tv_currency);
		amountView = (TextView) view.findViewById(R.id.tv_amount);
		decimalView = (TextView) view.findViewById(R.id.tv_amount_decimal);
		
		rootLayout = (LinearLayout) view.findViewById(R.id.view_root);
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   if (blinking) {
			      stopBlinking();
			   } else {
			      startBlinking();
			   }
			}
		});
		
		blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
		// Change alpha from fully visible to invisible
		blinkAnimation.setDuration(500);
	    // One reversed repeat makes each blink 1000 ms: 500 ms fading out, 500 ms fading back in.
	    blinkAnimation.setRepeatCount(1); // Repeat once
	    blinkAnimation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the view will fade back in
	    blinkAnimation.setAnimationListener(new BlinkAnimationListener(this) );
	}
	
	public AmountView(Context context) {
		super(context);
		initView(context);
	}
	
	public AmountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AmountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public boolean isBlinking() {
	   return blinking;
	}
	
	public void startBlinking() {
	   if (blinking) {
	      return;
	   }
	   
	   // Blinking needs both arrays set; otherwise the call does nothing and blinking stays false.
	   if (amountStrings == null || currencyStrings == null) {
	      return;
	   }
	   
	   // The Handler binds to the calling thread's Looper, so start blinking from the UI thread.
	   handler = new Handler();
	   blinkRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Clearing first lets the same animation object restart each cycle.
			rootLayout.clearAnimation();
			rootLayout.startAnimation(blinkAnimation);
			// The runnable reposts itself, so blinking repeats until stopBlinking removes it.
			handler.postDelayed(blinkRunnable, intervalMillis);
		}
	   };
	   blinking = true;
	   rootLayout.setAnimation(blinkAnimation);
	   // The first cycle runs after 100 ms, later ones every intervalMillis (3000 ms by default).
	   handler.postDelayed(blinkRunnable, 100);
	}
	
	public void stopBlinking() {
		// Before the first start there is no handler, so nothing is pending.
		if (handler != null) {
		   blinking = false;
		   handler.removeCallbacks(blinkRunnable);
		}
	}
	
	public void setAmountStrings(String[] amounts) {
		amountStrings = amounts;
	}
	
	
	public void setCurrencyStrings(String[] currency) {
		currencyStrings = currency;
	}
}
