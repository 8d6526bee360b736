/*
 * Keeps a history of screens over a Display, with a static instance set by the most recently built
 * ScreenStack. push records a screen unless it equals the top and then shows it. show displays a
 * screen without recording it and remembers it as current. pop removes the top only when the top
 * is the current screen. Neither pop nor popTo removes the bottom entry.
 */
import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ScreenStack {
	private final Stack screens = new Stack();
	private final Display display;

	private Displayable current;

	private static ScreenStack instance;

	public static ScreenStack getInstance() {
		return instance;
	}

	public ScreenStack(Display disp) {
		instance = this;
		display = disp;
	}

	public void push(Displayable screen)
	{
		if(screens.size() == 0 || (screens.size() > 0 && !screen.equals(screens.peek())))
		{
			screens.push(screen);
		}

		show(screen);
	}

	public Displayable show(Displayable screen) {
		current = screen;
		display.setCurrent(screen);

		return screen;
	}

	/**
	 * With an empty history, peek throws EmptyStackException. If current was shown but never
	 * pushed, the top is kept and shown again.
	 */
	public Displayable pop() {
		if (screens.size() > 1 && current == screens.peek()) {
			screens.pop();
		}

		return show((Displayable) screens.peek());
	}

	public void popTo(Displayable screen) {
		// Stops at the given screen, compared by identity, or at the bottom entry, whichever comes
		// first.
		while (screens.size() > 1 && screens.peek() != screen) {
			screens.pop();
		}

		show((Displayable) screens.peek());
	}

	public void refresh() {
		// When something other than the top is current, pop keeps the top, because current does
		// not match it, and simply shows it again.
		if (screens.size() > 0 && !screens.peek().equals(current)) {
			pop();
		}
	}
}
