/*
 * Wraps a VgxRenderer that applies GPU filter effects to video frames. The static factory builds
 * the asset, input and output helpers, the private constructor creates the renderer and signals
 * surface creation, and callers then choose an effect, set the frame size and push textures
 * through process. setEffect builds one adapter per effect type and keeps it as the current
 * effect, while addFilter and flush edit the renderer's filter list directly. release tears down
 * the renderer and then each helper, nulling each helper so a second call skips it.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.VgxGLTextureView;
import com.navercorp.android.vgx.lib.VgxRenderer;
import com.navercorp.android.vgx.lib.filter.VgxDelayedFilter;
import com.navercorp.android.vgx.lib.filter.VgxFilter;
import com.navercorp.android.vgx.lib.io.output.OutputPipeline;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import source.SourceLoader;
import gl.AssetResources;

public class EffectRenderer {

    /**
     * Set once in the constructor; release frees its resources but leaves the reference in place.
     */
    private VgxRenderer vgxEngine = null;
    private SourceLoader inputManager;
    private OutputPipeline outputManager;
    private AssetResources resourceManager;
    private int frameCounter;

    /**
     * Applied to the renderer only once, at construction, so changing this field later does not
     * reach the engine.
     */
    private VgxGLTextureView.ScaleType scaleType = VgxGLTextureView.ScaleType.FIT_XY;
    private RendererAdaptorBase currentEffect = null;

    /**
     * Source frame size from setSize; both are zero until setSize runs, and process renders at
     * this size and labels the output texture with it.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Builds fresh asset, input and output helpers for each renderer, so two renderers share none
     * of them.
     */
    public static EffectRenderer create() {
        AssetResources resourceManager = new AssetResources();

        SourceLoader inputs = new SourceLoader();
        OutputPipeline outputManager = new OutputPipeline();

        return new EffectRenderer(resourceManager, inputs, outputManager);
    }

    public void addFilter(VgxFilter filter) {
        vgxEngine.addFilter(filter);
    }

    public void flush() {
        vgxEngine.clearFilters();
    }

    /**
     * Wraps a raw GL texture name returned by the renderer as a 2D RGBA Texture of the given size.
     */
    private Texture createTexture(final int textureId, int width, int height) {
        return Texture.create(textureId, Texture.Type.TEXTURE_2D, Texture.Format.RGBA, width, height);
    }

    /**
     * Draws the input texture's handle through the filter chain at the given timestamp and wraps
     * the framebuffer texture the renderer returns; for example, after setSize(1280, 720, ...) the
     * result is a 1280x720 RGBA texture.
     */
    public Texture process(final long ptsUS, final Texture texture) {
        final int filteredFramebufferTexture = vgxEngine.drawFrameWithTime(ptsUS, videoWidth, videoHeight, texture.getHandle());
        return createTexture(filteredFramebufferTexture, videoWidth, videoHeight);
    }

    /**
     * Each case constructs an adapter bound to this renderer, runs its setup call and stores it in
     * currentEffect, replacing any earlier one; the halftone, mirror and movie-effect adapters are
     * shared classes told which variant to use. An unlisted type clears currentEffect and returns
     * false, so setEffect reports whether the type was recognised.
     */
    private boolean applyEffect(final VgxEffectType item) {
        switch (item) {
            case MULTI_LUT: {
                LutFilterLayer filterAdapter = new LutFilterLayer(this);
                filterAdapter.updateFilter();
                currentEffect = filterAdapter;
                break;
            }
            case SHAKE_RGB: {
                ShakeRgbFilter effect = new ShakeRgbFilter(this);
                effect.applyShake();
                currentEffect = effect;
                break;
            }
            case BOUNCE_RGB: {
                BounceRgbFilterAdapter filterAdapter = new BounceRgbFilterAdapter(this);
                filterAdapter.resetFilter();
                currentEffect = filterAdapter;
                break;
            }
            case ZOOM_RGB: {
                ZoomRgbFilter filterAdapter = new ZoomRgbFilter(this);
                filterAdapter.resetFilter();
                currentEffect = filterAdapter;
                break;
            }
            case PRISM: {
                PrismBlendFilter filterAdapter = new PrismBlendFilter(this);
                filterAdapter.applyEffect();
                currentEffect = filterAdapter;
                break;
            }
            case BLINDS: {
                BlindsFilterAdapter effect = new BlindsFilterAdapter(this);
                effect.configure();
                currentEffect = effect;
                break;
            }
            case VHS: {
                VhsFilterWrapper filterAdapter = new VhsFilterWrapper(this);
                filterAdapter.applyVhsPreset();
                currentEffect = filterAdapter;
                break;
            }
            case TONE_EFFECT_GREEN: {
                HalftoneDotFilter effect = new HalftoneDotFilter(this);
                effect.apply(HalftoneDotFilter.DotColor.GREEN);
                currentEffect = effect;
                break;
            }
            case TONE_EFFECT_BLUE: {
                HalftoneDotFilter effect = new HalftoneDotFilter(this);
                effect.apply(HalftoneDotFilter.DotColor.BLUE);
                currentEffect = effect;
                break;
            }
            case TONE_EFFECT_BLACK: {
                HalftoneDotFilter effect = new HalftoneDotFilter(this);
                effect.apply(HalftoneDotFilter.DotColor.BLACK);
                currentEffect = effect;
                break;
            }
            case TONE_EFFECT_RED: {
                HalftoneDotFilter effect = new HalftoneDotFilter(this);
                effect.apply(HalftoneDotFilter.DotColor.RED);
                currentEffect = effect;
                break;
            }
            case MIRROR_EFFECT_HORIZON: {
                MirrorLutFilter effect = new MirrorLutFilter(this);
                effect.applyMirror(MirrorLutFilter.MirrorDirection.HORIZON);
                currentEffect = effect;
                break;
            }
            case MIRROR_EFFECT_VERTICAL: {
                MirrorLutFilter effect = new MirrorLutFilter(this);
                effect.applyMirror(MirrorLutFilter.MirrorDirection.VERTICAL);
                currentEffect = effect;
                break;
            }
            case SCALE_EFFECT: {
                ScaleEffectOverlay effect = new ScaleEffectOverlay(this);
                effect.apply();
                currentEffect = effect;
                break;
            }
            case COLOR_EFFECT_CR: {
                DelayColorEffectOverlay effect = new DelayColorEffectOverlay(this);
                effect.apply();
                currentEffect = effect;
                break;
            }
            case COLOR_EFFECT_YB: {
                MovieEffectFilter filterAdapter = new MovieEffectFilter(this);
                filterAdapter.applyEffect(VgxDelayedFilter.MOVIE_EFFECT_TYPE.YELLOW_BLUE);
                currentEffect = filterAdapter;
                break;
            }
            case COLOR_EFFECT_RB: {
                MovieEffectFilter filterAdapter = new MovieEffectFilter(this);
                filterAdapter.applyEffect(VgxDelayedFilter.MOVIE_EFFECT_TYPE.RED_BLUE);
                currentEffect = filterAdapter;
                break;
            }
            default: {
                currentEffect = null;
                return false;
            }
        }
        return true;
    }

    /**
     * The source size becomes the processing size used by process and is passed to the renderer's
     * surface-changed callback.
     */
    public void setSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        videoWidth = srcWidth;
        videoHeight = srcHeight;
        vgxEngine.onSurfaceChanged(videoWidth, videoHeight);
    }

    public boolean setEffect(VgxEffectType type) {
        return applyEffect(type);
    }

    /**
     * Creates the renderer over the three helpers, sets the scale type, then signals surface
     * creation with a null argument, after which setSize and filters can be applied.
     */
    private EffectRenderer(AssetResources resourceManager, SourceLoader inputManager, OutputPipeline outputManager) {
        this.resourceManager = resourceManager;
        this.inputManager = inputManager;
        this.outputManager = outputManager;

        vgxEngine = new VgxRenderer(this.resourceManager, this.inputManager, this.outputManager);
        vgxEngine.setScaleType(scaleType);
        vgxEngine.onSurfaceCreated(null);
    }

    /**
     * The renderer is released before the helpers; asset stages are destroyed, input is paused and
     * outputs are released, and each helper reference is nulled so repeated calls skip it.
     */
    public void release() {
        this.frameCounter = -1;

        if (this.currentEffect != null) {
            this.currentEffect.draw();
        }

        if(vgxEngine != null) {
            vgxEngine.releaseAll();
        }
        if (resourceManager != null) {
            resourceManager.destroyStages();
            resourceManager = null;
        }
        if (inputManager != null) {
            inputManager.onPause();
            inputManager = null;
        }
        if (outputManager != null) {
            outputManager.releaseOutputs();
            outputManager = null;
        }
    }
}
