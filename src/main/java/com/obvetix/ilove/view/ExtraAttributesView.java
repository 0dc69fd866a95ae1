/*
 * Shows up to nine profile attributes in text views inflated from a fixed layout, filling them
 * from an ExtraAttributes lookup. The text view references are resolved once during construction
 * by initView. After that, each setAttributes call copies values by string key into the matching
 * view.
 */
package com.obvetix.ilove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvetix.ilove.R;
import com.obvetix.ilove.background.ExtraAttributes;

public class ExtraAttributesView extends FrameLayout
{
    private Context context;
    private TextView ageView;
    private TextView heightView;
    private TextView figureView;
    private TextView locationView;
    private TextView purposeView;
    private TextView proudPartView;
    private TextView jobView;
    private TextView interestView;
    private TextView sexLikeView;

    public ExtraAttributesView(Context context)
    {
        super(context);
        initView(context);
    }

    public ExtraAttributesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public ExtraAttributesView(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors route here, so the view references are set before any setAttributes
     * call can use them.
     */
    private void initView(Context context)
    {
        this.context = context;
        // Attaching to this view (the true argument) makes the layout's root a child of this
        // FrameLayout, so the lookups below search that inflated subtree.
        View view = LayoutInflater.from(this.context).inflate(
            R.layout.view_extra_attributes, this, true);
        ageView = (TextView) view.findViewById(R.id.age);
        heightView = (TextView) view.findViewById(R.id.height);
        figureView = (TextView) view.findViewById(R.id.figure);
        locationView = (TextView) view.findViewById(R.id.location);
        purposeView = (TextView) view.findViewById(R.id.looking_for);
        proudPartView = (TextView) view.findViewById(R.id.proud_part);
        jobView = (TextView) view.findViewById(R.id.job);
        interestView = (TextView) view.findViewById(R.id.my_interest);
        sexLikeView = (TextView) view.findViewById(R.id.sex_like);
    }

    /**
     * A null or empty value leaves the view's current text as it is. Calling setAttributes again
     * on a reused view therefore keeps earlier values for any keys that are now blank.
     */
    private void setTextIfNotEmpty(TextView view, String text)
    {
        if (text != null && !text.equals(""))
        {
            view.setText(text);
        }
    }

    /**
     * The attributes argument must not be null. Each view reads one fixed key, for example
     * "purpose" fills the looking_for view and "interest" fills the my_interest view.
     */
    public void setAttributes(ExtraAttributes attributes)
    {
        setTextIfNotEmpty(ageView, attributes.getAttribute("age"));
        setTextIfNotEmpty(heightView, attributes.getAttribute("height"));
        setTextIfNotEmpty(figureView, attributes.getAttribute("figure"));
        setTextIfNotEmpty(locationView, attributes.getAttribute("location"));
        setTextIfNotEmpty(purposeView, attributes.getAttribute("purpose"));
        setTextIfNotEmpty(proudPartView, attributes.getAttribute("proud_part"));
        setTextIfNotEmpty(jobView, attributes.getAttribute("job"));
        setTextIfNotEmpty(interestView, attributes.getAttribute("interest"));
        setTextIfNotEmpty(sexLikeView, attributes.getAttribute("sex_like"));
    }
}
