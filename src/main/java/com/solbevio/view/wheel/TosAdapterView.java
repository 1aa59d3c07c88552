/*
 * Holds the adapter, the selected position and the listener for subclasses such as WheelView, and
 * watches the adapter with a DataSetObserver so data changes reach onDataChanged. Subclasses move
 * mSelected and call fireSelected to report it.
 */
package com.solbevio.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * A view that shows the rows of an adapter and reports the row the user selects.
 */
public abstract class TosAdapterView<T extends Adapter> extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    protected T mAdapter;
    protected int mSelected;
    private OnItemSelectedListener mListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }
    };

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old adapter's observer is removed before the new one is registered, and the selection
     * goes back to 0; a null adapter throws at registerDataSetObserver.
     */
    public void setAdapter(T adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mSelected = 0;
        onDataChanged();
    }

    public T getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public abstract void setSelection(int position);

    protected void onDataChanged() {
        invalidate();
    }

    /** Tells the listener about the selected row, with that row's view. */
    protected void fireSelected() {
        if (mListener == null) {
            return;
        }
        // A missing or empty adapter reports onNothingSelected instead.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mListener.onNothingSelected(this);
        } else {
            // getView with no convertView and no parent builds a fresh row view for the listener,
            // not the view drawn on screen.
            mListener.onItemSelected(this, mAdapter.getView(mSelected, null, null), mSelected, mAdapter.getItemId(mSelected));
        }
    }
}
