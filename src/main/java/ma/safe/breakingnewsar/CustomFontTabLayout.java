/*
 * A TabLayout that draws each tab label in a font loaded from the app assets. Each constructor
 * loads the typeface once. Both addTab overloads let the base class add the tab first, then
 * restyle that tab's label views.
 */
package ma.safe.breakingnewsar;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CustomFontTabLayout extends TabLayout {

    private Typeface mCustomTypeFace;

    public CustomFontTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise();
    }

    public CustomFontTabLayout(Context context) {
        super(context);
        initialise();
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        mCustomTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/stc.otf");
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        setTabTypeFace(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        setTabTypeFace(tab);
    }

    private void setTabTypeFace(Tab tab){

        // The strip's first child is read as the container holding one view per tab, indexed by
        // position. The tab must already be added, which is why this runs after super.addTab.
        ViewGroup tabView = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(tab.getPosition());

        int tabChildCount = tabView.getChildCount();

        for (int i = 0; i < tabChildCount; i++) {

            View tabViewChild = tabView.getChildAt(i);

            // Only direct children of the tab view are checked, so a TextView nested deeper keeps
            // its default font.
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(mCustomTypeFace, Typeface.NORMAL);
            }
        }
    }


}
