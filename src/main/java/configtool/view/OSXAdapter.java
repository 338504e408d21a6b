package configtool.view;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import java.lang.reflect.Method;

/**
 * Joins the macOS application menu's About and Quit to methods of the view. Only macOS loads it,
 * by name, from ConfigToolView.setup_about.
 */
public class OSXAdapter
{
    public static void setAboutHandler(final Object target, final Method handler)
    {
        Application.getApplication().setAboutHandler(new AboutHandler() {
            @Override
            public void handleAbout(AppEvent.AboutEvent e) {
                Invoke(target, handler);
            }
        });
    }

    public static void setQuitHandler(final Object target, final Method handler)
    {
        Application.getApplication().setQuitHandler(new QuitHandler() {
            @Override
            public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
                // The handler ends the program itself; if it returns, the quit is cancelled.
                Invoke(target, handler);
                response.cancelQuit();
            }
        });
    }

    private static void Invoke(Object target, Method handler)
    {
        try {
            handler.invoke(target, (Object[]) null);
        } catch (Exception ex) {
            System.out.printf("%s: %s could not be called: %s\n", OSXAdapter.class.getName(), handler.getName(), ex.toString());
        }
    }
}
