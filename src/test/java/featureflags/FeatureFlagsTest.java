/*
 * Checks FeatureFlags by reflection over its public static methods: each value must match the
 * same-named method of FeatureFlagsProviderImpl, and with the private static provider field
 * swapped for a proxy, each flag must call the provider method of its own name.
 */
package featureflags;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FeatureFlagsTest {

    private static List<Method> flags() {
        List<Method> flags = new ArrayList<>();
        for (Method m : FeatureFlags.class.getDeclaredMethods())
            if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) flags.add(m);
        // An empty list would let both tests pass without checking anything.
        assertFalse(flags.isEmpty());
        return flags;
    }

    @Test
    public void everyFlagAnswersAsTheProvider() throws Exception {
        FeatureFlagsProviderImpl impl = new FeatureFlagsProviderImpl();
        for (Method m : flags())
            assertEquals(m.getName(), impl.getClass().getMethod(m.getName()).invoke(impl), m.invoke(null));
    }

    @Test
    public void everyFlagAsksItsOwnProviderMethod() throws Exception {
        String[] asked = new String[1];
        Field field = FeatureFlags.class.getDeclaredField("provider");
        field.setAccessible(true);
        Object saved = field.get(null);
        field.set(null, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FeatureFlagsProvider.class}, (p, m, a) -> m.getName().equals(asked[0])));
        try {
            for (Method m : flags()) {
                asked[0] = m.getName();
                assertEquals(m.getName(), true, m.invoke(null));
            }
        } finally {
            // Restoring the saved provider in finally keeps the swap from reaching other tests.
            field.set(null, saved);
        }
    }
}
