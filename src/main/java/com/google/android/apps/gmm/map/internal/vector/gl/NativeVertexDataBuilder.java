package com.google.android.apps.gmm.map.internal.vector.gl;

import com.google.android.apps.gmm.map.util.jni.NativeHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import unnamed.ObjectPool;
import unnamed.VertexBuilderPool;
import unnamed.VertexData;
import unnamed.VertexDataBuilder;

/**
 * A class for building vertex data, backed by native data structures.
 */
public class NativeVertexDataBuilder implements VertexDataBuilder {

  private String name = "unused";
  
  private int vertexFormat;
  private boolean indexed;
  
  private static final ObjectPool<NativeVertexDataBuilder> pool;
  static {
    // The native library must be loaded before any native method runs, including nativeInitClass
    // and the nativeInit behind each pooled instance's handle.
    NativeHelper.ensureLibrariesLoaded();
    nativeInitClass();
    pool = new VertexBuilderPool(3, "NativeVertexBuilders");
  }
  
  public static NativeVertexDataBuilder obtain(
      String name, int format, boolean indexed, int initialCapacity) {
    // The pool is shared across threads; acquire and configuration happen under its lock, and
    // recycle releases under the same lock.
    synchronized (pool) {
      NativeVertexDataBuilder builder = pool.acquire();
      // Set the name.
      builder.name = name;
      // Configure the builder.
      builder.vertexFormat = format;
      builder.indexed = indexed;
      // A negative capacity is clamped to 0 before reaching native code.
      nativeSetup(builder.nativeHandle, builder.vertexFormat,
          (initialCapacity >= 0) ? initialCapacity : 0);
      // Return the builder.
      return builder;
    }
  }
  
  @Override
  protected void finalize() throws Throwable {
    try {
      // Frees the native builder when the object is collected; the handle is zeroed so it is never
      // used again after being freed.
      nativeFinalize(nativeHandle);
      nativeHandle = 0;
    } finally {
      super.finalize();
    }
  }

  @Override
  public final void recycle() {
    // Native data is cleared before release so the next obtain starts from an empty builder.
    nativeClear(nativeHandle);
    synchronized (pool) {
      pool.release(this);
    }
  }

  @Override
  public final VertexData build(int expectedTimeToRenderMs) {
    
    // Sizes are read from native code before allocating, so buffers exactly fit what nativeBuild
    // copies.
    int vertexSize = nativeGetVertexSize(nativeHandle);
    int vertexCount = nativeGetVertexCount(nativeHandle);
    int indexCount = 0;
    
    try {
      // Direct native-order buffers let native code write into them and let the int view read back
      // in matching byte order.
      ByteBuffer vertices = ByteBuffer.allocateDirect(vertexCount * vertexSize)
          .order(ByteOrder.nativeOrder());
      ByteBuffer indices = null;
      if (indexed) {
        indexCount = nativeGetIndexCount(nativeHandle);
        // Two bytes per index, matching the short array read below: 300 indices need 600 bytes.
        indices = ByteBuffer.allocateDirect(indexCount<<1).order(ByteOrder.nativeOrder());
      }
      
      nativeBuild(nativeHandle, vertices, indices);
      
      // Vertex bytes are read as 32-bit ints, e.g. 10 vertices of 12 bytes give 30 ints; a total
      // not divisible by 4 would drop the trailing bytes.
      int[] vertexArray = new int[vertexCount * vertexSize / 4];
      vertices.position(0);
      vertices.asIntBuffer().get(vertexArray);
       
      short[] indexArray = null;
      if (indexed) {
        indexArray = new short[indexCount];
        indices.position(0);
        indices.asShortBuffer().get(indexArray);
      }
      
      return new VertexData(name, vertexArray, vertexCount, vertexFormat, expectedTimeToRenderMs,
          vertexSize, indexArray, indexCount);
    } catch (OutOfMemoryError e) {
      String message = e.getMessage();
      // The capacity allows for the message plus the fixed text; String.valueOf keeps a null
      // message from failing here.
      StringBuilder output = new StringBuilder(String.valueOf(message).length() + 38);
      output.append("NativeVertexDataBuilder_").append(expectedTimeToRenderMs)
          .append(" (").append(message).append(")");
      // Rethrows with the render time and original message added, keeping the original stack
      // trace.
      OutOfMemoryError oom = new OutOfMemoryError(output.toString());
      oom.setStackTrace(e.getStackTrace());
      throw oom;
    }
    
  }

  
  @Override
  public final void setTextureCoordScale(float scale) {
    nativeSetTextureCoordScale(nativeHandle, scale);
  }

  @Override
  public void setVertexFlags(int vertexFlags) {} // Ignored for native DataBuilder

  @Override
  public final int getVertexCount() {
    return nativeGetVertexCount(nativeHandle);
  }

  @Override
  public final void clear() {
    nativeClear(nativeHandle);
  }
  
  /**
   * Handle to the native builder
   */
  public long nativeHandle = nativeInit();
  
  /**
   * Static class initialization
   */
  private static native boolean nativeInitClass();
  
  /**
   * No-arg constructor
   * @return Handle to native Tile Data builder
   */
  private static native long nativeInit();
  
  /**
   * Destructor
   */
  private static native void nativeFinalize(long tdb);
  
  /**
   * Setup the native builder for use
   * @param tdb handle of builder
   * @param format mask for vertex attributes
   * @param reservation initial memory reservation, where possible
   */
  private static native void nativeSetup(long tdb, int format, int reservation);
  
  /**
   * Build the data
   * @param tdb handle of builder
   * @param vertices buffer to copy vertex data into
   * @param indices buffer to copy index data into, or null, in which case indices are not built
   */
  private static native void nativeBuild(long tdb, ByteBuffer vertices, ByteBuffer indices);
  
  /**
   * Clear the data underlying the builder
   * @param tdb handle of builder
   */
  private static native void nativeClear(long tdb);
  
  /**
   * Get the current count of vertices in the builder
   * @param tdb handle of builder
   * @return vertex count 
   */
  private static native int nativeGetVertexCount(long tdb);
  
  /**
   * Get the current count of indices in the builder
   * @param tdb handle of builder
   * @return index count
   */
  private static native int nativeGetIndexCount(long tdb);
  
  /**
   * Get the size of a single vertex in the builder
   * @param tdb handle of builder
   * @return vertex size in bytes
   */
  private static native int nativeGetVertexSize(long tdb);
  
  private static native void nativeSetTextureCoordScale(long tdb, float scale);
}
