/*
 * Builds the binding object for a layout's root view. The layout resource id is first turned into
 * a local constant, then the root view's tag must match an expected string before the binding
 * class is built. The class also looks up a layout id from a tag and a property name from an id,
 * and it lists the mappers of dependent modules so their layouts can be bound too. Unknown ids
 * give null or 0 instead of an error, but a known layout with a missing or wrong tag throws.
 */
package kr.co.ixtevio.ebsutils;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.ixtevio.ebsutils.databinding.ActivityCameraBindingImpl;
import kr.co.ixtevio.ebsutils.databinding.ActivityCropImageBindingImpl;
import kr.co.ixtevio.ebsutils.databinding.ActivityPopupWebViewBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCAMERA = 1;

  private static final int LAYOUT_ACTIVITYCROPIMAGE = 2;

  private static final int LAYOUT_ACTIVITYPOPUPWEBVIEW = 3;

  /**
   * Maps layout resource ids to the local constants 1 to 3. Zero is kept free because
   * SparseIntArray.get returns 0 for a missing key.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.ixtevio.ebsutils.R.layout.activity_camera, LAYOUT_ACTIVITYCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.ixtevio.ebsutils.R.layout.activity_crop_image, LAYOUT_ACTIVITYCROPIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.ixtevio.ebsutils.R.layout.activity_popup_web_view, LAYOUT_ACTIVITYPOPUPWEBVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not in the table reads as 0, so it skips the block and ends in null, which
    // means this mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the layout is known, so an unknown layout with no tag still
      // returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMERA: {
          // The expected tag is the same key that InnerLayoutIdLookup maps back to
          // R.layout.activity_camera, so the two tables must change together.
          if ("layout/activity_camera_0".equals(tag)) {
            return new ActivityCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCROPIMAGE: {
          if ("layout/activity_crop_image_0".equals(tag)) {
            return new ActivityCropImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_crop_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOPUPWEBVIEW: {
          if ("layout/activity_popup_web_view_0".equals(tag)) {
            return new ActivityPopupWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_popup_web_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the tag on views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch lists no layouts, so any call that passes the tag check returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/crop_image_0" is absent from the map, so this returns 0, while
    // "layout/activity_crop_image_0" returns R.layout.activity_crop_image.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an unknown id. An id of 2 gives "isCropMode", which matches
    // BR.isCropMode.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters mapper and the zoneutils module's mapper, so bindings declared in
    // those modules can also be resolved.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new kr.co.ixtevio.zoneutils.DataBinderMapperImpl());
    return result;
  }

  /**
   * As nested static holders, these tables are filled only when first used, by getLayoutId or
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "hasCameraPermission");
      sKeys.put(2, "isCropMode");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_camera_0", kr.co.ixtevio.ebsutils.R.layout.activity_camera);
      sKeys.put("layout/activity_crop_image_0", kr.co.ixtevio.ebsutils.R.layout.activity_crop_image);
      sKeys.put("layout/activity_popup_web_view_0", kr.co.ixtevio.ebsutils.R.layout.activity_popup_web_view);
    }
  }
}
