package app.guide.core.model.page;

/**
 * One guide page; pages are chained through next.
 */
public class GuideController {
    private final GuideController next;

    public GuideController(GuideController next) {
        this.next = next;
    }

    public GuideController getNext() {
        return next;
    }
}
