/*
 * Package-internal alias of MovieEditorDecoder that the decoder factory returns.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

interface EditorDecoder extends MovieEditorDecoder { }
