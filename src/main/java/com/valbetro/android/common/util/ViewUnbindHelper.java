package com.valbetro.android.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * {@link View}에 대한 메모리 해제를 손쉽게 처리 할 수 있도록 도와주는 Utility 이다. 1. View는 순환적 참조 구조를 가지고 있다.
 * 즉, 하위 View는 parent를 가지고 있고 parent는 순환적으로 상위 까지 view를 가지고 있다. 또한 resource, drawable, image, css,
 * listener, animation, tag, delegate 들이 각 view들 마다 독립적으로 할당 되고 이들 간에서도
 * 순환적으로 참조하는 구조를 가지고 있다. 2. 자원을 강제 해제 하더라도 GC가 즉각적인 작업을 담당하지는 않기 떄문에 OutOfMemory 문제에 대한
 * 완벽한 대처가 구현 되어 있지는 않음을 염두해 두라. 3. 본 Utility는 제공되는 모든 함수를 이용해 제대로 값을 해제 하지 않고
 * 몇개의 항목만 선별해서 해제 하더라도 parent 에 가장 가까운 자원은 해제 되기 때문에 금방 메모리에 적재되지 않는다.
 */
public class ViewUnbindHelper {

  /**
   * 하위 View들을 재귀적으로 해제한다.
   */
  private static void unbindViewGroupReferences(ViewGroup viewGroup) {
    // The child count is read once. This is valid only because no child is removed until the loop
    // has finished.
    int nrOfChildren = viewGroup.getChildCount();
    for (int i = 0; i < nrOfChildren; i++) {
      View view = viewGroup.getChildAt(i);

      // Each child's own listeners and drawables are released before the recursion descends into
      // that child's subtree.
      unbindViewReferences(view);
      if (view instanceof ViewGroup) {
        unbindViewGroupReferences((ViewGroup) view);
      }
    }
    // All children are detached only after every one has been unbound. Removing them inside the
    // loop would shift indexes and skip views.
    try {
      viewGroup.removeAllViews();
    } catch (Exception e) {
    }
  }

  /**
   * 단일 View의 리스너, drawable 등의 참조를 해제한다.
   */
  private static void unbindViewReferences(View view) {
    // Each setter has its own try, so one that throws does not stop the release of the remaining
    // references.
    try {
      view.setOnClickListener(null);
    } catch (Exception e) {
    }
    try {
      view.setOnCreateContextMenuListener(null);
    } catch (Exception e) {
    }
    try {
      view.setOnFocusChangeListener(null);
    } catch (Exception e) {
    }
    try {
      view.setOnKeyListener(null);
    } catch (Exception e) {
    }
    try {
      view.setOnLongClickListener(null);
    } catch (Exception e) {
    }
    try {
      view.setOnClickListener(null);
    } catch (Exception e) {
    }
    try {
      view.setTouchDelegate(null);
    } catch (Exception e) {
    }

    // Clearing the callback stops a drawable that outlives the view from keeping the view
    // reachable.
    Drawable background = view.getBackground();
    if (background != null) {
      try {
        background.setCallback(null);
      } catch (Exception e) {
      }
    }

    if (view instanceof ImageView) {
      ImageView iv = (ImageView) view;
      Drawable drawable = iv.getDrawable();
      if (drawable != null) {
        drawable.setCallback(null);
      }

      // After recycle(), any other view or cache sharing this Bitmap can no longer draw it.
      if (drawable instanceof BitmapDrawable) {
        Bitmap localBitmap = ((BitmapDrawable) drawable).getBitmap();
        if (!localBitmap.isRecycled()) {
          localBitmap.recycle();
        }
      }

      // The image is detached last, so the view no longer points at the recycled bitmap.
      iv.setImageDrawable(null);
    } else if (view instanceof WebView) {
      WebView wv = (WebView) view;
      // A destroyed WebView cannot be used again. Call this only on views that are being
      // discarded.
      wv.destroyDrawingCache();
      wv.destroy();
    }

    try {
      view.setBackgroundDrawable(null);
    } catch (Exception e) {
    }
    try {
      view.setAnimation(null);
    } catch (Exception e) {
    }
    try {
      view.setContentDescription(null);
    } catch (Exception e) {
    }
    try {
      view.setTag(null);
    } catch (Exception e) {
    }
  }

  /**
   * recursive reference 처리 함수의 시작점.
   */
  public static void unbindReferences(View view) {
    // A null view does nothing. Any exception during the walk is swallowed, and the remaining
    // views are left as they are.
    if (view != null) {
      try {
        unbindViewReferences(view);

        if (view instanceof ViewGroup) {
          unbindViewGroupReferences((ViewGroup) view);
        }
      } catch (Exception e) {
      }
    }
  }
}
