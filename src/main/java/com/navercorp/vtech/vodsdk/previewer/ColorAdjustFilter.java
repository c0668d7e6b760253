/*
 * Groups six adjustment filters (brightness, exposure, contrast, saturation, sharpen and white
 * balance) under one composite filter that passes the caller's id to each. The constructor adds
 * them as children and wires their controls into a single ColorAdjustControl. That control starts
 * with every child disabled and enables each one only while its value is nonzero. initialize,
 * release, render and update each forward to the base class's matching children method, so the
 * composite holds no GL state of its own.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;

import java.lang.ref.WeakReference;

public final class ColorAdjustFilter extends Filter {

    private static final String namePrefix = "e";

    private ColorAdjustControl control;

    public static class ColorAdjustControl implements IFilterControl {

        /**
         * Weak, so holding this control does not keep the composite reachable.
         */
        private WeakReference<ColorAdjustFilter> layerRef;

        /**
         * Held strongly; each setter below forwards to one of these, which in turn reaches its own
         * child filter.
         */
        private BrightnessFilter.BrightnessControl brightnessControl;
        private ExposureFilter.ExposureFilterControl exposureControl;
        private ContrastFilter.ContrastControl contrastControl;
        private SaturationFilter.SaturationFilterControl saturationControl;
        private SharpenFilter2.SharpenControl sharpenControl;
        private WhiteBalanceFilter.WhiteBalanceFilterControl whiteBalanceControl;


        @Override
        public void setEnabled(boolean enabled) {
            ColorAdjustFilter layer = layerRef.get();
            if (layer != null) layer.setEnabled(enabled);
        }

        @Override
        public void setVisible(boolean visible) {
            ColorAdjustFilter layer = layerRef.get();
            if(layer != null) layer.setVisible(visible);
        }

        private ColorAdjustControl(ColorAdjustFilter regionLayer,
                                   BrightnessFilter.BrightnessControl brightnessControl,
                                   ExposureFilter.ExposureFilterControl exposureControl,
                                   ContrastFilter.ContrastControl contrastControl,
                                   SaturationFilter.SaturationFilterControl saturationControl,
                                   SharpenFilter2.SharpenControl sharpenControl,
                                   WhiteBalanceFilter.WhiteBalanceFilterControl whiteBalanceControl) {

            layerRef = new WeakReference<ColorAdjustFilter>(regionLayer);

            this.brightnessControl = brightnessControl;
            this.exposureControl = exposureControl;
            this.contrastControl = contrastControl;
            this.saturationControl = saturationControl;
            this.sharpenControl = sharpenControl;
            this.whiteBalanceControl = whiteBalanceControl;

            // Every child starts disabled; only the setters below enable them again.
            brightnessControl.setEnabled(false);
            exposureControl.setEnabled(false);
            contrastControl.setEnabled(false);
            saturationControl.setEnabled(false);
            sharpenControl.setEnabled(false);
            whiteBalanceControl.setEnabled(false);
        }

        public void setBrightness(float value) {
            // The value is forwarded first, then the child is enabled only for a nonzero value: 30
            // enables it, while 0 or -0.0f disables it. If the brightness filter has been
            // collected, setBrightness throws before the enable step is reached.
            brightnessControl.setBrightness(value);
            brightnessControl.setEnabled((value == 0? false : true));
        }

        public void setContrast(float value) {
            contrastControl.setContrast(value);
            contrastControl.setEnabled((value == 0? false : true));
        }

        public void setExposure(float value) {
            exposureControl.setExposure(value);
            exposureControl.setEnabled((value == 0? false : true));
        }

        public void setSaturation(float value) {
            saturationControl.setSaturation(value);
            saturationControl.setEnabled((value == 0? false : true));
        }

        public void setSharpness(float value) {
            sharpenControl.setSharpness(value);
            sharpenControl.setEnabled((value == 0? false : true));
        }

        public void setTemperature(float value) {
            whiteBalanceControl.setTemperature(value);
            // White balance has two inputs, so it stays enabled while either is nonzero:
            // setTemperature(0) with a tint of 5 keeps it on, and it turns off only when both read
            // 0.
            whiteBalanceControl.setEnabled((value == 0.0f && whiteBalanceControl.getTint() == 0.0f? false : true));
        }

        public void setTint(float value) {
            whiteBalanceControl.setTint(value);
            // Mirrors setTemperature, reading the current temperature back from the child control.
            whiteBalanceControl.setEnabled((value == 0.0f && whiteBalanceControl.getTemperature() == 0.0f? false : true));
        }
    }

    public ColorAdjustFilter(String filterId) {
        // Name is "e$" plus the id; each child receives the bare id and adds its own prefix, e.g.
        // the brightness child becomes "f0$" plus the id.
        super(namePrefix + "$" + filterId);

        BrightnessFilter brightness = new BrightnessFilter(filterId);
        ExposureFilter exposure = new ExposureFilter(filterId);
        // Children are added in this fixed order: brightness, exposure, contrast, saturation,
        // sharpen, white balance.
        addChild(brightness);
        addChild(exposure);

        ContrastFilter contrast = new ContrastFilter(filterId);
        addChild(contrast);

        SaturationFilter saturation = new SaturationFilter(filterId);
        addChild(saturation);

        SharpenFilter2 sharpen2 = new SharpenFilter2(filterId);
        addChild(sharpen2);

        WhiteBalanceFilter whiteBalanceFilter = new WhiteBalanceFilter(filterId);
        addChild(whiteBalanceFilter);

        // Casts assume each child returns its own nested control type from getFilterControl. The
        // control must be built after all six children exist, because its constructor disables
        // each of them.
        control = new ColorAdjustControl(this,
                (BrightnessFilter.BrightnessControl)brightness.getFilterControl(),
                (ExposureFilter.ExposureFilterControl)exposure.getFilterControl(),
                (ContrastFilter.ContrastControl)contrast.getFilterControl(),
                (SaturationFilter.SaturationFilterControl)saturation.getFilterControl(),
                (SharpenFilter2.SharpenControl)sharpen2.getFilterControl(),
                (WhiteBalanceFilter.WhiteBalanceFilterControl)whiteBalanceFilter.getFilterControl());
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        // This filter allocates nothing itself; all setup happens in the children.
        initializeChildren(currentFb);
    }

    @Override
    protected void release() {
        releaseChildren();
    }

    @Override
    protected void render(FrameBuffer currentFb, long currentTimeUs, long startTimeUs) {
        renderChildren(currentFb, currentTimeUs, startTimeUs);
    }

    @Override
    protected void update(FrameBuffer currentFb, long currentTimeUs, long startTimeUs) {
        updateChildren(currentFb, currentTimeUs, startTimeUs);
    }
}
