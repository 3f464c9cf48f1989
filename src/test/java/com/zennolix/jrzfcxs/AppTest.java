package com.zennolix.jrzfcxs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.leon.base.utils.SPUtils;
import com.leon.base.utils.ThreadPoolUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Base of the tests: the app as Robolectric builds it, the backend stand-in on the port the app's
 * base_url names, and the process-wide singletons cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private BackendServer backend;

    private ServerSocket down;

    protected BackendServer backend() throws Exception {
        return backend(Path.of("stubs/backend/data"));
    }

    /** The backend stand-in serving the given data folder. */
    protected BackendServer backend(Path data) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (backend == null) {
            try {
                backend = BackendServer.start(8866, data);
            } catch (java.net.BindException e) {
                assertTrue("port 8866 busy", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
        return backend;
    }

    /** The backend is down: its port is held by a server that drops every connection. */
    protected void backendDown() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (down == null) {
            try {
                down = new ServerSocket(8866, 50, InetAddress.getLoopbackAddress());
            } catch (java.net.BindException e) {
                assertTrue("port 8866 busy", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
        ServerSocket server = down;
        Thread drop = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    server.accept().close();
                } catch (IOException e) {
                    // closed after the test
                }
            }
        });
        drop.setDaemon(true);
        drop.start();
    }

    /**
     * Android runs the manifest's androidx.startup provider (which starts WorkManager) when the
     * process starts; Robolectric makes a provider only on first use. This runs it for this test's app.
     */
    protected static void startWorkManager() throws Exception {
        dropWorkManager();
        App.app.getContentResolver().acquireContentProviderClient(App.app.getPackageName() + ".androidx-startup").close();
    }

    /** WorkManager's and androidx.startup's singletons hold on to the app they were started for. */
    private static void dropWorkManager() throws Exception {
        for (String name : new String[]{"androidx.work.impl.WorkManagerImpl.sDefaultInstance",
                "androidx.work.impl.WorkManagerImpl.sDelegatedInstance", "androidx.startup.AppInitializer.sInstance"}) {
            int dot = name.lastIndexOf('.');
            Field f = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected SPUtils sp() {
        return SPUtils.getInstance(App.app);
    }

    protected static void type(DigitLockView pad, String digits) {
        for (char c : digits.toCharArray()) {
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** The class of the next activity that the given one started, or null. */
    protected static Class<?> next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearSingletons() throws Exception {
        // Work still running on the pool would otherwise reach the next test's singletons.
        ExecutorService pool = ThreadPoolUtils.getInstance().getExecutor();
        pool.shutdown();
        pool.awaitTermination(10, TimeUnit.SECONDS);
        if (backend != null) {
            backend.stop();
        }
        if (down != null) {
            down.close();
        }
        String spClass = SPUtils.class.getName().replace('.', '/') + ".class";
        String url = getClass().getClassLoader().getResource(spClass).getFile();
        File root = new File(url.substring(0, url.length() - spClass.length()));
        try (Stream<Path> files = Files.walk(root.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.toPath().relativize(p).toString();
                if ((name.startsWith("com/leon/") || name.startsWith("com/zennolix/") || name.startsWith("com/bytedance/"))
                        && name.endsWith(".class")) {
                    clearStatics(Class.forName(name.replace('/', '.').replace(".class", ""), false, getClass().getClassLoader()));
                }
            }
        }
        // ButterKnife's click debounce is re-enabled from the main looper, whose queue is dropped
        // between tests: a click not followed by idling would swallow the next test's clicks.
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        dropWorkManager();
        Field eventBus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
    }

    /** Numbers stay: PasswordUtils' model constants are static and not final. */
    private static void clearStatics(Class<?> cls) throws Exception {
        for (Field f : cls.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
                continue;
            }
            f.setAccessible(true);
            Object value = f.get(null);
            if (value != null && !f.getType().isPrimitive()) {
                for (Field inner : value.getClass().getDeclaredFields()) {
                    if (inner.getType() == Timer.class && !Modifier.isStatic(inner.getModifiers())) {
                        inner.setAccessible(true);
                        Timer timer = (Timer) inner.get(value);
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            }
            if (f.getType() == boolean.class) {
                f.setBoolean(null, false);
            } else if (!f.getType().isPrimitive()) {
                f.set(null, null);
            }
        }
    }
}
