/*
 * Shows an about page: the header gets a blue bar, a visible back arrow and a hidden right button,
 * and the HTML passed in the "data" extra is rendered into the body text. The back arrow calls
 * goBack, which closes the screen with a slide-out-top animation.
 */
package com.zenbefen.android.FM104.more;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	private TextView contentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initHeadView();
		String data = getIntent().getStringExtra("data");
		// Html.fromHtml collapses ordinary spaces, so eight &nbsp; entities are needed to indent
		// the first line. A missing "data" extra shows as the text "null" after them.
		String con = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		data = con + data;
		contentTv.setText(Html.fromHtml(data));

	}

	private void initHeadView() {
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		headerLayout.setBackgroundColor(getResources().getColor(
				R.color.text_blue));
		ImageView leftBtn = (ImageView) headerLayout
				.findViewById(R.id.header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.button_return_2x);
		headerLayout.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
		((TextView) headerLayout.findViewById(R.id.header_title)).setText(getResources().getString(R.string.about_us));

		// The body view is bound here, so initHeadView must run before onCreate sets the text, or
		// contentTv would still be null.
		contentTv = (TextView) findViewById(R.id.text);

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * Closes the screen; R.anim.slide_out_top plays as this screen leaves.
	 */
	@Override
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_null, R.anim.slide_out_top);
	}
}
