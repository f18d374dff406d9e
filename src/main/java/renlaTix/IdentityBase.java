/*
 * Abstract base whose final toString gives the runtime simple class name, an "@", and the text
 * AppUtils.hexAddress returns for this instance; subclasses supply process.
 */
package renlaTix;

import app.battery.util.AppUtils;

public abstract class IdentityBase {

    @Override
    public final String toString() {
        String name = this.getClass().getSimpleName();
        String address = AppUtils.hexAddress(this);
        return name + '@' + address;
    }

    public abstract Object process(Object base);
}
