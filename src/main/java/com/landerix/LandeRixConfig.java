/*
 * Builds one server-side config spec in a static block. The Server holder defines each value on a
 * shared builder, and only after that is the builder turned into SERVER_SPEC, so the holder's
 * values belong to the spec that LandeRix registers. Values are read through get() when they are
 * used.
 */
package com.landerix;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class LandeRixConfig {
    public static final ModConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Server must define its entries before build() runs, or they would be absent from the
        // spec.
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();
    }

    private LandeRixConfig() {
    }

    public static final class Server {
        public final ModConfigSpec.BooleanValue showAdvancedKeyMessages;
        public final ModConfigSpec.BooleanValue ignoreKeyItemDurability;
        public final ModConfigSpec.ConfigValue<List<? extends String>> keyItemBlacklist;
        public final ModConfigSpec.ConfigValue<List<? extends String>> keyItemWhitelist;

        private Server(ModConfigSpec.Builder builder) {
            // Off by default, so Advanced Key toggles are silent unless a server enables this.
            showAdvancedKeyMessages = builder
                    .comment("Show chat feedback when Advanced Key toggles block protection.")
                    .define("showAdvancedKeyMessages", false);
            // WrenchBlockConfig.matchesRequiredItem reads this; when true, both stacks' DAMAGE is
            // zeroed before they are compared.
            ignoreKeyItemDurability = builder
                    .comment("If true, Key Item matching ignores durability/damage differences while still matching other components.")
                    .define("ignore_key_item_durability", true);
            // The default blacklists every item from this mod, and the whitelist then re-allows
            // landerix:key.
            keyItemBlacklist = builder
                    .comment("Items that cannot be assigned as Key Items. Use 'modid:item_id' for exact items or '@modid' for all items from a mod.")
                    .defineListAllowEmpty(
                            "key_item_blacklist",
                            List.of("@landerix"),
                            () -> "@landerix",
                            entry -> entry instanceof String
                    );
            // For both lists the validator checks only that an entry is a String; the
            // 'modid:item_id' and '@modid' forms are not checked here, and the supplier gives the
            // value for a newly added entry.
            keyItemWhitelist = builder
                    .comment("Items that can be assigned as Key Items even if they also match the blacklist. Use 'modid:item_id' or '@modid'.")
                    .defineListAllowEmpty(
                            "key_item_whitelist",
                            List.of("landerix:key"),
                            () -> "landerix:key",
                            entry -> entry instanceof String
                    );
        }
    }
}
