package app.coroutines;

import app.continuation.Continuation;
import app.continuation.CoroutineContext;
import app.continuation.EmptyCoroutineContext;

/**
 * Instances always report the empty context, and construction fails for any completion whose
 * context is not that same empty context.
 */
public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(Continuation<Object> completion) {
        super(completion);
        // The completion must not carry a context of its own
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
