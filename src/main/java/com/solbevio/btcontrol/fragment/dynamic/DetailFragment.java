/*
 * Inflates a detail layout and keeps its weight progress view, mood image, tip text and two name
 * texts in a holder, so subclasses can fill them through the protected helpers. Weight values and
 * unit labels are converted through StandardUtil for the current activity. Every helper except the
 * two unit methods reads mHolder, so those calls are only valid after onCreateView has run.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.view.WeightParamProgressView;
import com.solbevio.view.text.CustomTextView;

public class DetailFragment extends Fragment{

	/**
	 * Stays null until onCreateView builds it; getProgressView, setTipState and setDataName all
	 * dereference it.
	 */
	private  ViewHolder mHolder;

	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View  view = inflater.inflate(R.layout.fragment_detail, container,
				false);
		
		mHolder = new ViewHolder();
		
		mHolder.standardProgress = (WeightParamProgressView) view.findViewById(R.id.detail_standard_progress);
		mHolder.moodImage = (ImageView) view.findViewById(R.id.detail_mood);
		mHolder.standardTip = (CustomTextView) view.findViewById(R.id.detail_standard_tip);
		
		mHolder.detailName= (CustomTextView) view.findViewById(R.id.detail_name);
		mHolder.detailNameExplain= (CustomTextView) view.findViewById(R.id.detail_name_explain);
		return view;
	}
	
	private class ViewHolder{
		WeightParamProgressView standardProgress;
		ImageView moodImage;
		CustomTextView standardTip;
		CustomTextView detailName;
		CustomTextView detailNameExplain;
	}

	/**
	 * Passes value, scaleWeight and property unchanged to StandardUtil and returns its formatted
	 * string.
	 */
	protected String getUnitWeight(float value,String scaleWeight, byte property) {
		
		return StandardUtil.getInstance(getActivity()).getWeightExchangeValue(value, scaleWeight, property);
	}

	/**
	 * getWeightExchangeUnit yields a string resource id, which getString resolves; this needs the
	 * fragment to be attached.
	 */
	protected String getUnit() {
		return getString(StandardUtil.getInstance(getActivity()).getWeightExchangeUnit());
	}

	protected WeightParamProgressView getProgressView() {
		return mHolder.standardProgress;
	}

	protected void setTipState(int tipImageId, String tipContent) {
		mHolder.moodImage.setImageResource(tipImageId);
		mHolder.standardTip.setText(tipContent);
	}

	protected void setDataName(String dataName,String dataNameExplain) {
		mHolder.detailName.setText(dataName);
		mHolder.detailNameExplain.setText(dataNameExplain);
	}

}
