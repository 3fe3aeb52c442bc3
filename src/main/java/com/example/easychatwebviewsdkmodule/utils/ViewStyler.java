/*
 * Gives a view a rectangular drawable background with rounded corners and a colored border. Colors
 * arrive as strings parsed by Color.parseColor, which throws IllegalArgumentException for text it
 * cannot read.
 */
package com.example.easychatwebviewsdkmodule.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewStyler {

    public static void applyBackground(View webView, float round, int borderWidth, String borderColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // applyBackground always fills white, while applyStyledBackground takes the fill color as
        // a parameter.
        gradientDrawable.setColor(Color.WHITE);
        // Radius and stroke width are in pixels; a radius of 0 gives square corners.
        gradientDrawable.setCornerRadius(round);
        gradientDrawable.setStroke(borderWidth,Color.parseColor(borderColor));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        webView.setBackground(gradientDrawable);
    }

    public static void applyStyledBackground(View webView, float round, int borderWidth, String borderColor, String bgColor, boolean isDashed) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(bgColor));
            gradientDrawable.setCornerRadius(round);
            if(!isDashed){
                gradientDrawable.setStroke(borderWidth,Color.parseColor(borderColor));
            }
            else{
                // Dashed borders use 10-pixel dashes separated by 10-pixel gaps.
                gradientDrawable.setStroke(borderWidth,Color.parseColor(borderColor), 10, 10);
            }
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            webView.setBackground(gradientDrawable);
    }

}
