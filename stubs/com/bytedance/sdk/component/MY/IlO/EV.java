// Stand-in for a third-party ad SDK's settings type, kept under its obfuscated name (no registry
// here serves the SDK): the builder EV.IlO(name) keeps the three timeouts given to IlO, MY and
// EO, in milliseconds, and IlO() builds the EV that holds them.
package com.bytedance.sdk.component.MY.IlO;

import java.util.concurrent.TimeUnit;

public class EV {
    public final String name;
    public final long IlO;
    public final long MY;
    public final long EO;

    private EV(IlO builder) {
        name = builder.name;
        IlO = builder.ilO;
        MY = builder.mY;
        EO = builder.eO;
    }

    public static class IlO {
        private final String name;
        private long ilO;
        private long mY;
        private long eO;

        public IlO(String name) {
            this.name = name;
        }

        public IlO IlO(long timeout, TimeUnit unit) {
            ilO = unit.toMillis(timeout);
            return this;
        }

        public IlO MY(long timeout, TimeUnit unit) {
            mY = unit.toMillis(timeout);
            return this;
        }

        public IlO EO(long timeout, TimeUnit unit) {
            eO = unit.toMillis(timeout);
            return this;
        }

        public EV IlO() {
            return new EV(this);
        }
    }
}
