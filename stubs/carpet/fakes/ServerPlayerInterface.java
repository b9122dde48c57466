// Stand-in (see README).
package carpet.fakes;

import carpet.helpers.EntityPlayerActionPack;

public interface ServerPlayerInterface {
    EntityPlayerActionPack getActionPack();
}
