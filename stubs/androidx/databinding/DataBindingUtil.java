// Stand-in for the data binding runtime's DataBindingUtil: finds a layout's binding class by its "layout/<name>_0" tag.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0));
    }

    // Null for a plain layout; e.g. "layout/fragment_baidu_map_0" -> <app package>.databinding.FragmentBaiduMapBinding.
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).matches("layout/.+_0")) {
            return null;
        }
        String layout = ((String) tag).substring(7, ((String) tag).length() - 2);
        StringBuilder name = new StringBuilder();
        for (String part : layout.split("_")) {
            if (!part.isEmpty()) name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        String app = root.getContext().getApplicationContext().getClass().getName();
        String cls = app.substring(0, app.lastIndexOf('.')) + ".databinding." + name + "Binding";
        try {
            // Each call constructs a new binding, whereas the real DataBindingUtil returns the
            // binding already attached to a bound view.
            return (T) Class.forName(cls).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + cls, e);
        }
    }
}
