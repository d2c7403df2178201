package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/** A TypedArray that loads drawables through its context, so that themed ones resolve. */
public final class TabItemArray {
  private final Context context;
  public final TypedArray typedArray;

  public TabItemArray(Context context, TypedArray typedArray) {
    this.context = context;
    this.typedArray = typedArray;
  }

  public Drawable getDrawable(int index) {
    int resourceId = typedArray.getResourceId(index, 0);
    return resourceId != 0 ? context.getDrawable(resourceId) : typedArray.getDrawable(index);
  }
}
