// Stand-in for the sliding drawer view: its last child is the drawer, shown and hidden on call,
// with the shadow drawn at its edge, and the listener is told when it opens or closes.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void a(View drawerView); // opened

        void b(View drawerView); // closed
    }

    private DrawerListener listener;
    private Drawable shadow;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Sets the shadow drawn beside the open drawer. */
    public void b(int shadowResId, int gravity) {
        shadow = getContext().getDrawable(shadowResId);
    }

    /** Whether the drawer is open. */
    public boolean i(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }

    /** Closes the drawer. */
    public void a(View drawerView) {
        drawerView.setVisibility(GONE);
        if (listener != null) listener.b(drawerView);
    }

    public void openDrawer(View drawerView) {
        drawerView.setVisibility(VISIBLE);
        if (listener != null) listener.a(drawerView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View drawer = getChildAt(getChildCount() - 1);
        if (shadow != null && i(drawer)) {
            shadow.setBounds(drawer.getRight(), 0, drawer.getRight() + shadow.getIntrinsicWidth(), getHeight());
            shadow.draw(canvas);
        }
    }
}
