// Stand-in for com.txusballesteros:FitChart (FitChartValue), which the registry does not serve.
package com.txusballesteros.widgets;

/** One segment of a FitChart: its size in chart units and its colour. */
public class FitChartValue {
    final float value;
    final int color;

    public FitChartValue(float value, int color) {
        this.value = value;
        this.color = color;
    }
}
