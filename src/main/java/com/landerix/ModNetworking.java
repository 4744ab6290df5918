/*
 * Defines the mod's six custom packets and the code that sends and handles them. Server-to-client
 * packets carry one dimension's protected-block state: a single position toggle, a single config
 * change, or a full snapshot built by sendDimensionSync. The client handlers write these into
 * ClientProtectedBlockCache. Client-to-server packets report a config save, an interaction with a
 * secured block, or a lockpick attempt, and their handlers pass each one to ProtectedBlockUtils
 * for the sending player. register must be called on the mod event bus so that registerPayloads
 * runs.
 */
package com.landerix;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworking {
    /**
     * Passed to the payload registrar; NeoForge negotiates these payloads only between a client
     * and a server that registered the same string.
     */
    private static final String NETWORK_VERSION = "1";

    private ModNetworking() {
    }

    /**
     * Without this call registerPayloads never runs, so none of the six payload types is
     * registered and none of the handlers below is ever invoked.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(ModNetworking::registerPayloads);
    }

    /**
     * Sends the toggle to every player in this level's dimension. The dimension id travels inside
     * the packet so the client cache files the change under the right dimension.
     */
    public static void sendProtectedBlockUpdate(ServerLevel level, BlockPos securedPos, boolean secured) {
        PacketDistributor.sendToPlayersInDimension(level,
                new ProtectedBlockUpdatePayload(level.dimension().location(), securedPos, secured));
    }

    public static void sendConfigUpdate(ServerLevel level, BlockPos securedPos, WrenchBlockConfig config) {
        PacketDistributor.sendToPlayersInDimension(level,
                new ConfigUpdatePayload(level.dimension().location(), securedPos, config));
    }

    /**
     * Sends one player a full snapshot of the protected positions and configs for the level they
     * are in. The client replaces its cached data for that dimension instead of merging it.
     * Nothing is sent when the player's level is not a ServerLevel.
     */
    public static void sendDimensionSync(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // getPositions and getConfigs both return fresh copies, so the payload never shares
        // collections with the saved data.
        ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
        PacketDistributor.sendToPlayer(player, new ProtectedBlockSyncPayload(
                level.dimension().location(),
                data.getPositions(level),
                data.getConfigs(level)));
    }

    /**
     * Runs on the client. The server resolves the acting player from the connection, so only the
     * position and hand are sent.
     */
    public static void sendSecuredInteraction(BlockPos pos, InteractionHand hand) {
        PacketDistributor.sendToServer(new SecuredInteractionPayload(pos, hand));
    }

    public static void sendLockpickAttempt(BlockPos pos, InteractionHand hand) {
        PacketDistributor.sendToServer(new LockpickAttemptPayload(pos, hand));
    }

    /**
     * Each entry binds a type id, codec and handler. playToClient payloads are decoded and handled
     * only on the client and playToServer payloads only on the server, so each handler below runs
     * on exactly one side.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(NETWORK_VERSION);

        registrar
                .playToClient(
                        ProtectedBlockUpdatePayload.TYPE,
                        ProtectedBlockUpdatePayload.STREAM_CODEC,
                        ModNetworking::handleProtectedBlockUpdate)
                .playToClient(
                        ProtectedBlockSyncPayload.TYPE,
                        ProtectedBlockSyncPayload.STREAM_CODEC,
                        ModNetworking::handleProtectedBlockSync)
                .playToClient(
                        ConfigUpdatePayload.TYPE,
                        ConfigUpdatePayload.STREAM_CODEC,
                        ModNetworking::handleConfigUpdate)
                .playToServer(
                        SaveConfigPayload.TYPE,
                        SaveConfigPayload.STREAM_CODEC,
                        ModNetworking::handleSaveConfig)
                .playToServer(
                        SecuredInteractionPayload.TYPE,
                        SecuredInteractionPayload.STREAM_CODEC,
                        ModNetworking::handleSecuredInteraction)
                .playToServer(
                        LockpickAttemptPayload.TYPE,
                        LockpickAttemptPayload.STREAM_CODEC,
                        ModNetworking::handleLockpickAttempt);
    }

    private static void handleProtectedBlockUpdate(ProtectedBlockUpdatePayload payload, IPayloadContext context) {
        // Payload handlers may be called off the main thread, so the cache write is queued onto
        // the main thread with enqueueWork; every handler here follows the same pattern.
        context.enqueueWork(() -> ClientProtectedBlockCache.setSecured(payload.dimension(), payload.pos(), payload.secured()));
    }

    private static void handleProtectedBlockSync(ProtectedBlockSyncPayload payload, IPayloadContext context) {
        // Both replacements run in one queued task, so no other main-thread work can see the new
        // positions paired with the old configs.
        context.enqueueWork(() -> {
            ClientProtectedBlockCache.replaceDimension(payload.dimension(), payload.positions());
            ClientProtectedBlockCache.replaceConfigs(payload.dimension(), payload.configs());
        });
    }

    private static void handleConfigUpdate(ConfigUpdatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientProtectedBlockCache.setConfig(payload.dimension(), payload.pos(), payload.config()));
    }

    private static void handleSaveConfig(SaveConfigPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // context.player() is the sender. Anything other than a ServerPlayer ends the task
            // without making a change.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // A null result from saveConfig means nothing was stored, so nothing is broadcast.
            ProtectedBlockUtils.SavedConfig savedConfig = ProtectedBlockUtils.saveConfig(player, payload.pos(), payload.config());
            if (savedConfig == null || !(player.level() instanceof ServerLevel level)) {
                return;
            }

            // Broadcasts the position and config returned by saveConfig rather than the ones in
            // the packet. Every client in the dimension, the sender included, therefore caches
            // what the server actually stored.
            PacketDistributor.sendToPlayersInDimension(level,
                    new ConfigUpdatePayload(level.dimension().location(), savedConfig.pos(), savedConfig.config()));
        });
    }

    private static void handleSecuredInteraction(SecuredInteractionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ProtectedBlockUtils.handleSecuredInteraction(player, payload.pos(), payload.hand());
            }
        });
    }

    private static void handleLockpickAttempt(LockpickAttemptPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ProtectedBlockUtils.handleLockpickAttempt(player, payload.pos(), payload.hand());
            }
        });
    }

    /**
     * Wire layout is dimension id, block position, then the flag. The buffer constructor reads the
     * fields in the same order, so changing one side without the other shifts every field after
     * it.
     */
    public record ProtectedBlockUpdatePayload(ResourceLocation dimension, BlockPos pos, boolean secured)
            implements CustomPacketPayload {
        public static final Type<ProtectedBlockUpdatePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("landerix", "door_update"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ProtectedBlockUpdatePayload> STREAM_CODEC =
                CustomPacketPayload.codec(ProtectedBlockUpdatePayload::write, ProtectedBlockUpdatePayload::new);

        private ProtectedBlockUpdatePayload(RegistryFriendlyByteBuf buffer) {
            this(buffer.readResourceLocation(), buffer.readBlockPos(), buffer.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeResourceLocation(this.dimension);
            buffer.writeBlockPos(this.pos);
            buffer.writeBoolean(this.secured);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries a whole dimension: a VarInt-prefixed array of packed positions, then a
     * VarInt-prefixed list of packed-position and config pairs.
     */
    public record ProtectedBlockSyncPayload(ResourceLocation dimension, long[] positions, Map<Long, WrenchBlockConfig> configs)
            implements CustomPacketPayload {
        public static final Type<ProtectedBlockSyncPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("landerix", "door_sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ProtectedBlockSyncPayload> STREAM_CODEC =
                CustomPacketPayload.codec(ProtectedBlockSyncPayload::write, ProtectedBlockSyncPayload::new);

        /**
         * Copies the caller's array and map, so later changes to either never reach the packet.
         * Map.copyOf also throws on a null key or value.
         */
        public ProtectedBlockSyncPayload {
            positions = Arrays.copyOf(positions, positions.length);
            configs = Map.copyOf(configs);
        }

        private ProtectedBlockSyncPayload(RegistryFriendlyByteBuf buffer) {
            this(buffer.readResourceLocation(), readPositions(buffer), readConfigs(buffer));
        }

        @Override
        public long[] positions() {
            // Returns a new copy on each call, so a receiver cannot change the record's own array.
            return Arrays.copyOf(this.positions, this.positions.length);
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeResourceLocation(this.dimension);
            // The count comes first so readPositions knows how many longs follow. For example, two
            // positions take one count byte followed by sixteen bytes.
            buffer.writeVarInt(this.positions.length);
            for (long position : this.positions) {
                buffer.writeLong(position);
            }

            buffer.writeVarInt(this.configs.size());
            for (Map.Entry<Long, WrenchBlockConfig> entry : this.configs.entrySet()) {
                buffer.writeLong(entry.getKey());
                entry.getValue().write(buffer);
            }
        }

        private static long[] readPositions(RegistryFriendlyByteBuf buffer) {
            // The count sizes the array directly; a negative count in the buffer throws
            // NegativeArraySizeException.
            long[] positions = new long[buffer.readVarInt()];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = buffer.readLong();
            }

            return positions;
        }

        private static Map<Long, WrenchBlockConfig> readConfigs(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            // Presized from the count. If a key repeats in the buffer, the later config overwrites
            // the earlier one.
            Map<Long, WrenchBlockConfig> configs = new HashMap<>(count);
            for (int i = 0; i < count; i++) {
                configs.put(buffer.readLong(), WrenchBlockConfig.read(buffer));
            }

            return configs;
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * WrenchBlockConfig writes and reads its own encoding after the position, using the same
     * write/read pair as the snapshot packet.
     */
    public record ConfigUpdatePayload(ResourceLocation dimension, BlockPos pos, WrenchBlockConfig config)
            implements CustomPacketPayload {
        public static final Type<ConfigUpdatePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("landerix", "config_update"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ConfigUpdatePayload> STREAM_CODEC =
                CustomPacketPayload.codec(ConfigUpdatePayload::write, ConfigUpdatePayload::new);

        private ConfigUpdatePayload(RegistryFriendlyByteBuf buffer) {
            this(buffer.readResourceLocation(), buffer.readBlockPos(), WrenchBlockConfig.read(buffer));
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeResourceLocation(this.dimension);
            buffer.writeBlockPos(this.pos);
            this.config.write(buffer);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries no dimension; handleSaveConfig applies it in whatever level the sender is currently
     * in.
     */
    public record SaveConfigPayload(BlockPos pos, WrenchBlockConfig config) implements CustomPacketPayload {
        public static final Type<SaveConfigPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("landerix", "save_config"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SaveConfigPayload> STREAM_CODEC =
                CustomPacketPayload.codec(SaveConfigPayload::write, SaveConfigPayload::new);

        private SaveConfigPayload(RegistryFriendlyByteBuf buffer) {
            this(buffer.readBlockPos(), WrenchBlockConfig.read(buffer));
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBlockPos(this.pos);
            this.config.write(buffer);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The hand is sent as its enum ordinal through writeEnum and readEnum, so both sides must
     * share the same InteractionHand constant order.
     */
    public record SecuredInteractionPayload(BlockPos pos, InteractionHand hand)
            implements CustomPacketPayload {
        public static final Type<SecuredInteractionPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("landerix", "secured_interaction"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SecuredInteractionPayload> STREAM_CODEC =
                CustomPacketPayload.codec(SecuredInteractionPayload::write, SecuredInteractionPayload::new);

        private SecuredInteractionPayload(RegistryFriendlyByteBuf buffer) {
            this(buffer.readBlockPos(), buffer.readEnum(InteractionHand.class));
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBlockPos(this.pos);
            buffer.writeEnum(this.hand);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record LockpickAttemptPayload(BlockPos pos, InteractionHand hand)
            implements CustomPacketPayload {
        public static final Type<LockpickAttemptPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("landerix", "lockpick_attempt"));
        public static final StreamCodec<RegistryFriendlyByteBuf, LockpickAttemptPayload> STREAM_CODEC =
                CustomPacketPayload.codec(LockpickAttemptPayload::write, LockpickAttemptPayload::new);

        private LockpickAttemptPayload(RegistryFriendlyByteBuf buffer) {
            this(buffer.readBlockPos(), buffer.readEnum(InteractionHand.class));
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBlockPos(this.pos);
            buffer.writeEnum(this.hand);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
