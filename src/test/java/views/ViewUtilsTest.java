/*
 * Robolectric tests of ViewUtils. They check that disposables attached to views run for a view and
 * all its descendants through disposeTree, or for direct children only through disposeChildren,
 * and that setFlag stores a Boolean tag under TagIds.flagTagId. Each disposable records its name
 * in disposed so the order of calls can be checked.
 */
package views;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    private final List<String> disposed = new ArrayList<>();
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    private final FrameLayout child = new FrameLayout(RuntimeEnvironment.getApplication());
    private final View grandchild = new View(RuntimeEnvironment.getApplication());
    private final View sibling = new View(RuntimeEnvironment.getApplication());

    /**
     * Each name becomes one disposable on the view, added in the order given.
     */
    private void hold(View view, String... names) {
        for (String name : names) ViewUtils.addDisposable(view, () -> disposed.add(name));
    }

    /**
     * The parent holds child and sibling, and the child holds the grandchild; the sibling gets no
     * disposable here.
     */
    private void buildTree() {
        parent.addView(child);
        parent.addView(sibling);
        child.addView(grandchild);
        hold(parent, "p1", "p2");
        hold(child, "c");
        hold(grandchild, "g1", "g2");
    }

    @Test
    public void disposeTreeDisposesViewAndDescendantsLastAddedFirst() {
        buildTree();
        ViewUtils.disposeTree(parent);
        // A view's own disposables run newest first, p2 before p1, and then those of its
        // descendants, parent before child before grandchild.
        assertEquals(List.of("p2", "p1", "c", "g2", "g1"), disposed);
    }

    @Test
    public void disposeChildrenDisposesOnlyDirectChildren() {
        buildTree();
        hold(sibling, "s");
        ViewUtils.disposeChildren(parent);
        // The parent's and the grandchild's disposables stay untouched; the children run in the
        // order they were added.
        assertEquals(List.of("c", "s"), disposed);
    }

    @Test
    public void setFlagTagsTheView() {
        ViewUtils.setFlag(sibling, true);
        // The tag is a boxed Boolean, so it compares equal to autoboxed true.
        assertEquals(true, sibling.getTag(TagIds.flagTagId));
        ViewUtils.setFlag(sibling, false);
        assertEquals(false, sibling.getTag(TagIds.flagTagId));
    }
}
