package unnamed;

import java.util.Collection;
import java.util.Collections;

/** Collection helpers. */
public final class CollectionOps {
    private CollectionOps() {
    }

    public static <T> boolean addAll(Collection<? super T> collection, T[] elements) {
        return Collections.addAll(collection, elements);
    }
}
