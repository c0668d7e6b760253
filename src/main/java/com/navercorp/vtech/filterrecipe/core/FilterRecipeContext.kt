/*
 * Owns a dedicated handler thread with its own EGL context, renders a graph of sources and filters
 * into textures, and can copy the result onto an Android Surface. All GL work runs in a coroutine
 * scope bound to that thread. The DSL context is built once, asynchronously, on that thread, and
 * filterRecipeDSLContext blocks until it exists. Each render draws sources first, which stay
 * cached across renders by hash id, then filters in traversal order. Filter outputs live in a
 * per-render map and go back to an expiring texture pool once their consumers are done. Programs
 * are cached with expiry, and release tears everything down on the thread before quitting it.
 */
package com.navercorp.vtech.filterrecipe.core

import android.opengl.EGLContext
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import androidx.core.os.HandlerCompat

import com.navercorp.vtech.filterrecipe.cache.CachePolicy
import com.navercorp.vtech.filterrecipe.core.renderer.Framebuffer
import com.navercorp.vtech.filterrecipe.core.renderer.Program
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.SamplerSettings
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformSettings
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttributeSettings
import com.navercorp.vtech.filterrecipe.gles.EglCore
import com.navercorp.vtech.filterrecipe.gles.clearColorBuffer
import com.navercorp.vtech.filterrecipe.gles.getCurrentViewportAsGLRect
import com.navercorp.vtech.filterrecipe.gles.setViewportByGLRect
import com.navercorp.vtech.filterrecipe.gles.OffscreenSurface
import com.navercorp.vtech.filterrecipe.gles.WindowSurface
import com.navercorp.vtech.filterrecipe.util.ExpiringHashMap
import com.navercorp.vtech.filterrecipe.util.ExpiringObjectPool
import com.navercorp.vtech.filterrecipe.util.Size
import com.navercorp.vtech.gl.GL

import glm_.mat4x4.Mat4

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * The identifier is embedded in every failure message, cachePolicy supplies the expiry durations
 * for the pool and both caches, and sharedContext is handed to EglCore when the context is
 * created.
 */
class FilterRecipeContext
constructor(
    internal val identifier: String = "FilterRecipeContext",
    cachePolicy: CachePolicy = CachePolicy(),
    sharedContext: EGLContext? = null
) {

    // The thread starts at construction, so every instance keeps a live looper until release quits
    // it.
    private val handlerThread = HandlerThread("FilterRecipeContext").apply { start() }
    // An async handler's messages are not held back by the looper's synchronization barriers.
    private val handler: Handler = HandlerCompat.createAsync(handlerThread.looper)
    private val filterRecipeDispatcher = handler.asCoroutineDispatcher()
    // The Job is cancelled in release, and the dispatcher's single thread makes every launched
    // block run one at a time in posting order.
    private val filterRecipeScope = CoroutineScope(filterRecipeDispatcher + Job())

    // Lazy so that EglCore is first created inside contextAsync, on the handler thread, rather
    // than on the constructing thread.
    private val egl by lazy {
        EglCore(sharedContext, 3)
    }

    // A 1x1 surface keeps the context current when no window surface is bound;
    // renderToOutputSurface switches back to it after every draw.
    internal val offscreenSurface by lazy {
        OffscreenSurface(egl, 1, 1)
    }

    // Pooled textures are matched by a properties map. Allocation and deletion go through
    // filterRecipeDSLContext, so they need the DSL context to exist and must run on the handler
    // thread.
    internal val texturePool = ExpiringObjectPool(
        maxPoolSize = Int.MAX_VALUE,
        expirationTimeMs = cachePolicy.textureCacheExpireDurationMs,
        allocator = { properties ->
            filterRecipeDSLContext {
                // The keys size, target and format must match those built in obtainTexture,
                // because getValue throws when a key is absent.
                val size = properties.getValue("size") as Size
                val target = (properties.getValue("target") as Number).toInt()
                val format = (properties.getValue("format") as Number).toInt()

                Texture.create(
                    size.width,
                    size.height,
                    target = target,
                    format = format
                )
            }
        },
        deleter = { texture ->
            filterRecipeDSLContext {
                // Pool eviction destroys the GL texture, so a texture must not be used after it
                // has been checked in and expired.
                texture.destroy()
            }
        },
        validator = { texture, properties ->
            val size = properties.getValue("size") as Size
            val target = (properties.getValue("target") as Number).toInt()
            val format = (properties.getValue("format") as Number).toInt()

            texture.size == size && texture.target == target && texture.format == format
        }
    )

    /**
     * Cached textures that are rendered from the [Source]s.
     */
    internal val sourceTextureCache = ExpiringHashMap<Int, Texture>(
        expirationTimeMs = cachePolicy.imageCacheExpireDurationMs,
        onEntryExpired = { _, texture ->
            filterRecipeDSLContext {
                // Expiry deletes the GL texture, so a source rendered after expiry goes through
                // onCreate again in processSources.
                texture.destroy()
            }
        }
    )

    /**
     * Cached textures that are rendered from the [Filter]s.
     * Textures in this cache will be removed when it is no longer needed.
     */
    internal val filterTextureCache = mutableMapOf<Filter, Texture>()

    /**
     * Cached programs, keyed by their shader sources.
     * Expired programs are destroyed.
     */
    internal val programCache = ExpiringHashMap<Int, Program>(
        expirationTimeMs = cachePolicy.programCacheExpireDurationMs,
        onEntryExpired = { _, program ->
            filterRecipeDSLContext {
                // An expired program is destroyed, and onProgramRequest recreates it on the next
                // request with the same key.
                program.destroy()
            }
        }
    )

    // Starts immediately on the handler thread. Touching egl creates EglCore there, and making the
    // offscreen surface current is what lets the later GL calls succeed.
    internal val contextAsync = filterRecipeScope.async {
        egl
        offscreenSurface.makeCurrent()

        // Sources resolve from the cross-render cache by hash id and filters from the per-render
        // map. getValue throws NoSuchElementException, so an input must already be rendered when a
        // consumer requests it.
        FilterRecipeDSLContextImpl(
            onTextureRequest = { _, image ->
                when (image) {
                    is Source -> sourceTextureCache.getValue(image.hashId())
                    is Filter -> filterTextureCache.getValue(image)
                }
            },
            onProgramRequest = { _, filterRenderer ->
                val vertexShader = filterRenderer.vertexShader
                val fragmentShader = filterRenderer.fragmentShader
                val key = programKey(vertexShader, fragmentShader)
                programCache.get(key) ?: Program.create(vertexShader, fragmentShader).also {
                    programCache.put(key, it)
                }
            }
        ).apply {
            // The framebuffer is created and left bound. Filter passes attach their output texture
            // to it, and renderToOutputSurface unbinds and then rebinds it around the window draw.
            this.defaultFramebuffer = run {
                val framebuffer = Framebuffer.create()
                framebuffer.bind()
                return@run framebuffer
            }

            // The plain copier samples a 2D texture. renderToOutputSurface uses it to blit the
            // final result.
            copierProgram = Program.create(
                vertexShader = "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n uniform mat4 mvpMatrix;\n uniform mat4 texMatrix;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = mvpMatrix * position;\n     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n }\n ",
                fragmentShader = "varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }\n "
            )

            // Same vertex stage as the copier, but the fragment stage samples an external OES
            // texture.
            oesCopierProgram = Program.create(
                vertexShader = "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n uniform mat4 mvpMatrix;\n uniform mat4 texMatrix;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = mvpMatrix * position;\n     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n }\n ",
                fragmentShader = "#extension GL_OES_EGL_image_external : require\n varying highp vec2 textureCoordinate;\n \n uniform samplerExternalOES inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }\n "
            )
        }
    }

    // The first access blocks the caller until contextAsync finishes. Blocks launched later on
    // filterRecipeScope are queued behind contextAsync on the same thread, so they find it already
    // complete.
    private val context by lazy {
        runBlocking {
            contextAsync.await()
        }
    }

    // compareAndSet on this flag makes release perform its teardown at most once, even with
    // concurrent callers.
    private val _released = AtomicBoolean(false)
    val isReleased: Boolean
        get() = _released.get()

    // Runs block on the calling thread with the DSL context as receiver; it does not switch
    // threads, so GL-touching blocks must already be on the handler thread.
    internal fun <T> filterRecipeDSLContext(block: FilterRecipeDSLContext.() -> T): T {
        return block(context)
    }

    /**
     * Only for internal usage
     */
    private fun obtainTexture(
        size: Size,
        target: Int = GL.GL_TEXTURE_2D,
        format: Int = GL.GL_RGBA
    ): Texture {
        // The map is both the pool's lookup key and the allocator's input. Target and format
        // default to a plain RGBA 2D texture.
        val properties = mapOf(
            "size" to size,
            "target" to target,
            "format" to format
        )
        // checkOut returning null fails fast with IllegalStateException, although the pool here is
        // sized Int.MAX_VALUE.
        return checkNotNull(texturePool.checkOut(properties)) {
            "Texture pool is full!"
        }
    }

    // Renders each filter into its own texture, then releases input textures whose remaining
    // consumer count reaches zero.
    private fun processFilters(
        context: FilterRecipeDSLContext,
        refCountMap: MutableMap<Image, Int>,
        traverseList: List<Image>
    ) {
        // Only filters are handled here; their order comes from traverseList, which processSources
        // has already used for the sources.
        traverseList.filterIsInstance<Filter>().forEach { filter ->

            val outputTexture =
                filterTextureCache[filter] ?: obtainTexture(filter.size).also {
                    filterTextureCache[filter] = it
                }

            // Draws go into outputTexture through the shared framebuffer for the duration of the
            // block.
            context.defaultFramebuffer.applyColorAttachment(outputTexture) {

                // The viewport is saved here and restored after drawing, because the filter's own
                // size replaces it.
                val prevViewport = getCurrentViewportAsGLRect()
                GL.glViewport(0, 0, filter.width, filter.height)

                // The target is cleared to fully transparent, so texture reused from the pool
                // carries no stale pixels.
                clearColorBuffer(0f, 0f, 0f, 0f)

                when (filter) {
                    is LayerGroup -> {
                        // Layer groups first copy their dst image into the output, then draw each
                        // layer on top in list order.
                        context.copyFrom(context.requestTexture(filter.dst))
                        filter.layers.forEach { layer ->
                            val newFilter = layer.toRenderer()
                            // handleProcessSourcesAndFiltersFailure always throws, so the first
                            // failing layer aborts the remaining layers and the whole render.
                            runCatching {
                                context.executeDSL(newFilter.process())
                            }.onFailure {
                                handleProcessSourcesAndFiltersFailure(
                                    "in $identifier\nlayerGroup=$filter\nfailed filter=$layer", it
                                )
                            }
                        }
                    }
                    is Layer -> {
                        // A single layer is composited the same way: dst is copied in first and
                        // the layer is drawn over it.
                        context.copyFrom(context.requestTexture(filter.dst))
                        runCatching {
                            context.executeDSL(filter.toRenderer().process())
                        }.onFailure {
                            handleProcessSourcesAndFiltersFailure(
                                "in $identifier\nfailed filter=$filter", it
                            )
                        }
                    }
                    else -> {
                        // Any other filter draws from scratch onto the cleared target.
                        runCatching {
                            context.executeDSL(filter.toRenderer().process())
                        }.onFailure {
                            handleProcessSourcesAndFiltersFailure(
                                "in $identifier\nfailed filter=$filter", it
                            )
                        }
                    }
                }

                // Re-set viewport
                setViewportByGLRect(prevViewport)
            }

            // Remove texture in the cache if it is no longer needed
            filter.inputs
                .filterIsInstance<Filter>()
                .forEach {
                    // Every Filter input must already be present in refCountMap, or `!!` throws.
                    // For example, filter A feeding both B and C starts at 2; after B it is 1 and
                    // its texture is kept; after C it is 0 and is recycled.
                    refCountMap[it] = refCountMap[it]!! - 1
                    if (refCountMap[it]!! <= 0) {
                        val texture = filterTextureCache.remove(it)
                        if (texture != null) {
                            recycleTexture(texture)
                        }
                    }
                }
        }
    }

    // Creates or refreshes each source's cached texture, which then survives across renders under
    // the source's hash id.
    private fun processSources(
        context: FilterRecipeDSLContext,
        traverseList: List<Image>
    ) {
        traverseList.filterIsInstance<Source>().forEach { source ->
            val key = source.hashId()
            val renderer = source.toRenderer()
            // A first sighting allocates a texture outside the pool and calls onCreate; later
            // renders call onUpdate on the cached texture.
            if (!sourceTextureCache.containsKey(key)) {
                // Newly create texture
                @Suppress("ConstantConditionIf")
                val outputTexture = Texture.create(source.width, source.height)
                // On failure the new texture is destroyed and the handler throws, so the cache
                // store below is reached only on success.
                runCatching {
                    context.executeDSL(renderer.onCreate(outputTexture))
                }.onFailure {
                    outputTexture.destroy()
                    handleProcessSourcesAndFiltersFailure(
                        "in $identifier\nfailed source=$source", it
                    )
                }
                // This texture stays in the cache until it expires or release runs.
                sourceTextureCache[key] = outputTexture
            } else {
                // Recreate the texture if needed
                @Suppress("NAME_SHADOWING")
                var outputTexture = sourceTextureCache.getValue(key)
                // A size change destroys the old texture and caches a new one of the source's size
                // before onUpdate draws into it.
                if (outputTexture.size != source.size) {
                    outputTexture.destroy()
                    outputTexture = Texture.create(source.width, source.height)
                    sourceTextureCache[key] = outputTexture
                }
                runCatching {
                    context.executeDSL(renderer.onUpdate(outputTexture))
                }.onFailure {
                    handleProcessSourcesAndFiltersFailure(
                        "in $identifier\nfailed source=$source", it
                    )
                }
            }
        }
    }

    // Checked-in textures become candidates for later obtainTexture calls with matching
    // properties, until the pool expires them.
    private fun recycleTexture(texture: Texture) {
        texturePool.checkIn(texture)
    }

    /**
     * Render [Image] to [Surface] (output surface)
     */
    fun renderTo(
        image: Image,
        surface: Surface,
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ): Unit {

        // Returns immediately; the render, onComplete and onError all run later on the handler
        // thread.
        this.filterRecipeScope.launch {
            val result = runCatching {
                this@FilterRecipeContext.filterRecipeDSLContext {
                    this@FilterRecipeContext.renderToInternal(this@filterRecipeDSLContext, image, surface)
                }
            }
            // onComplete runs only when renderToInternal returned normally.
            if (result.isSuccess) {
                onComplete()
            }

            result.onFailure {
                handleRenderFailure(it, onError)
            }
        }
    }

    /**
     * Runs on the handler thread of this context
     */
    internal fun renderToInternal(
        context: FilterRecipeDSLContext,
        image: Image,
        surface: Surface?
    ) {

        // Make sure the filter texture cache is empty
        filterTextureCache.values.forEach { recycleTexture(it) }
        // Clearing before the render ensures no filter is treated as already rendered from a
        // previous call.
        filterTextureCache.clear()
        // A render that threw partway through may have left entries in the cache. These are
        // returned to the pool before starting.
        val traverseList = optimizedTraverseList(image)

        // Process sources from bottom to top
        processSources(context, traverseList)

        // Process filters from bottom to top
        val refCountMap = refCountMap(image)
        // Filters run after all sources, so source textures are available to any filter that
        // requests them.
        processFilters(context, refCountMap, traverseList)

        // A filter output is removed from the map so the cleanup below does not recycle it before
        // it is drawn. A missing entry raises IllegalStateException.
        val outputTexture =
            when (image) {
                is Source ->
                    sourceTextureCache.getValue(image.hashId())
                is Filter ->
                    filterTextureCache.remove(image) ?: error("")
            }

        // Before output rendering
        filterTextureCache.values.forEach { recycleTexture(it) }
        // Every remaining intermediate texture is returned to the pool here, so only the output
        // texture is still held.
        filterTextureCache.clear()

        // Output rendering
        if (surface != null && surface.isValid) {
            // A null or invalid surface skips the copy, but caches and the pool are still
            // refreshed and expired.
            renderToOutputSurface(context, outputTexture, surface)
        }

        // If it is source, keep the outputTexture and just reuse it on the next render call!
        if (image is Filter) {
            // A filter output goes back to the pool after the copy, while a source output remains
            // owned by sourceTextureCache.
            recycleTexture(outputTexture)
        }

        // Expire if needed
        sourceTextureCache.expireEntries()

        // Expire if needed
        programCache.expireEntries()

        // Expire if needed
        texturePool.expireEntries()
    }

    // Runs the same pipeline as renderTo with no surface. The source cache is refreshed and expiry
    // still happens, while a filter's result texture is returned to the pool.
    fun renderToOffscreenSurface(
        image: Image,
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        // Callbacks run on the handler thread once the launched block completes.
        this.filterRecipeScope.launch {
            val result = runCatching {
                this@FilterRecipeContext.filterRecipeDSLContext {
                    this@FilterRecipeContext.renderToInternal(this@filterRecipeDSLContext, image, null)
                }
            }
            if (result.isSuccess) {
                onComplete()
            }

            result.onFailure {
                handleRenderFailure(it, onError)
            }
        }
    }

    /**
     * This method should be called on the coroutine
     */
    private fun renderToOutputSurface(
        context: FilterRecipeDSLContext,
        texture: Texture,
        surface: Surface
    ) {
        // A window surface is wrapped for each call and released at the end, so no EGL surface
        // outlives a render.
        val windowSurface = WindowSurface(egl, surface, false)
        val surfaceWidth = windowSurface.width
        val surfaceHeight = windowSurface.height
        windowSurface.makeCurrent()

        // Unbinding routes the draw to the window surface's default framebuffer instead of the
        // shared offscreen framebuffer.
        context.defaultFramebuffer.unbind()
        GL.glViewport(0, 0, surfaceWidth, surfaceHeight)

        // The target is cleared to opaque red before the copy draw.
        clearColorBuffer(1f, 0f, 0f, 1f)

        val program = context.copierProgram
        run {
            val samplerSettings = SamplerSettings().apply {
                put("inputImageTexture", Sampler(0, texture = texture.id))
            }
            val uniformSettings = UniformSettings().apply {
                // Identity matrices draw the texture with no transform, using the default position
                // and texture-coordinate buffers.
                put("mvpMatrix", UniformMatrix4f(Mat4.identity))
                put("texMatrix", UniformMatrix4f(Mat4.identity))
            }

            val vertexAttributeSettings = VertexAttributeSettings().apply {
                put(
                    "position",
                    VertexAttribute(
                        buffer = context.defaultPositionBuffer
                    )
                )
                put(
                    "inputTextureCoordinate",
                    VertexAttribute(
                        buffer = context.defaultTextureCoordinateBuffer
                    )
                )
            }

            // Texture unit 0 carries the result texture into the copier's inputImageTexture
            // sampler.
            context.drawArrays(
                program = program,
                samplerSettings = samplerSettings,
                uniformSettings = uniformSettings,
                attributeSettings = vertexAttributeSettings
            )
        }

        // The drawn frame is presented on the Surface.
        windowSurface.swapBuffers()

        GL.glFlush()

        // Since the context has changed on this egl.
        // Switch to the previous egl.
        context.defaultFramebuffer.bind()

        // The offscreen surface is made current again before the window surface is released, so
        // the context is never left bound to a released surface.
        offscreenSurface.makeCurrent()

        windowSurface.release()
    }

    /**
     * This should be called when the FilterRecipeContext is no longer needed.
     */
    @Throws(InterruptedException::class)
    fun release() = runBlocking {
        // Only the first caller sees false here; later calls return without doing anything.
        if (_released.compareAndSet(false, true)) {
            // Teardown runs on the handler thread because the GL objects belong to the context
            // current there.
            withContext(filterRecipeDispatcher) {
                filterRecipeDSLContext {
                    // Destroying pool textures goes through the pool's deleter, which itself
                    // enters filterRecipeDSLContext.
                    texturePool.release()

                    sourceTextureCache.values.forEach { it.destroy() }
                    sourceTextureCache.clear()
                    filterTextureCache.clear()

                    programCache.values.forEach { it.destroy() }
                    programCache.clear()

                    // The copier programs are not in programCache, so they are destroyed
                    // explicitly.
                    copierProgram.destroy()
                    oesCopierProgram.destroy()

                    defaultFramebuffer.destroy()
                }

                // The context is detached before its offscreen surface and EGL core are released.
                egl.makeNothingCurrent()
                offscreenSurface.release()
                egl.release()
            }

            // After the scope is cancelled, later renderTo and renderToOffscreenSurface launches
            // do not run their bodies.
            filterRecipeScope.cancel()
            filterRecipeDispatcher.cancel()

            // Quitting the looper ends the handler thread, which is not restarted.
            handlerThread.quit()
        }
    }

    companion object {
        /**
         * Always throws and never returns. AssertionError keeps its type so handleRenderFailure
         * can tell it apart; everything else is wrapped in RuntimeException with the context
         * message.
         */
        internal fun handleProcessSourcesAndFiltersFailure(
            message: String,
            throwable: Throwable
        ) {
            when (throwable) {
                is AssertionError -> throw AssertionError(message, throwable)
                else -> throw RuntimeException(message, throwable)
            }
        }

        /**
         * An AssertionError is rethrown out of the launched coroutine instead of reaching onError;
         * every other throwable is passed to onError.
         */
        private fun handleRenderFailure(
            throwable: Throwable,
            onError: (Throwable) -> Unit
        ) {
            when (throwable) {
                is AssertionError -> throw throwable
                else -> onError(throwable)
            }
        }
    }
}
