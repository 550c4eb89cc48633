// Stand-in for the Minecraft client: one client that shares the one server's state instead of syncing it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.resources.ResourceManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static @Nullable Minecraft instance;
    /** Height of a standing player's eyes above its feet. */
    private static final double EYE_HEIGHT = 1.62;
    /** Light level of a hand in full light (block and sky light at their highest). */
    private static final int FULL_BRIGHT = 15 << 4 | 15 << 20;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    /** The HUD layers, filled by RegisterGuiLayersEvent. */
    public final GuiLayerManager guiLayers = new GuiLayerManager();
    public final MouseHandler mouseHandler = new MouseHandler();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable Screen screen;
    /** What the crosshair points at; null when nothing is aimed at. */
    public @Nullable HitResult hitResult;

    private final User user;
    private final Window window = new Window(1920, 1080);
    private final SoundManager soundManager = new SoundManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private @Nullable ClientPacketListener connection;
    private @Nullable MinecraftServer singleplayerServer;
    private boolean running = true;

    /** Starts the client (the loader does this once); it becomes {@link #getInstance()}. */
    public Minecraft(File gameDirectory, String userName) {
        this.gameDirectory = gameDirectory;
        this.user = new User(userName);
        instance = this;
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(window.getScreenWidth(), window.getScreenHeight());
        resizeGui();
    }

    public static Minecraft getInstance() {
        if (instance == null) throw new IllegalStateException("The client has not been started");
        return instance;
    }

    // ── Session ──────────────────────────────────────────────────────────────

    /** Joins the server as its player: a client level and player over the server's, sharing their state. */
    public void login(MinecraftServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        NetworkRegistry.clientPlayer = serverPlayer;
        connection = new ClientPacketListener(server);
        level = new ClientLevel(serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer, connection);
        gameMode = new MultiPlayerGameMode();
    }

    /** Leaves the world: posts LoggingOut, then drops the player, level and connection. */
    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        connection = null;
        singleplayerServer = null;
        NetworkRegistry.clientPlayer = null;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public @Nullable MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public User getUser() {
        return user;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    // ── Ticking ──────────────────────────────────────────────────────────────

    /**
     * One client tick: received payloads' work, tasks given to {@link #execute}, the player's sync
     * with the server's, then ClientTickEvent.Pre, the screen's tick and ClientTickEvent.Post.
     */
    public void tick() {
        NetworkRegistry.runClientWork();
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        if (player != null) player.syncWithServer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Runs the task on the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void stop() {
        running = false;
    }

    /** False once {@link #stop()} was called. */
    public boolean isRunning() {
        return running;
    }

    // ── Screens ──────────────────────────────────────────────────────────────

    /**
     * Shows the screen (null closes the current one). Posts Opening (cancelling keeps the current
     * screen), Closing for the replaced screen, and Init.Pre/Post around the new screen's init.
     */
    public void setScreen(@Nullable Screen next) {
        if (next != null && NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(next)).isCanceled()) return;
        Screen old = screen;
        if (old != null && old != next) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next != null) initScreen(next);
    }

    private void initScreen(Screen target) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(target, target::addEventListener)).isCanceled()) return;
        target.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(target, target::addEventListener));
    }

    /** Applies the GUI scale option to the window, and lays the open screen out again. */
    public void resizeGui() {
        window.setGuiScale(window.calculateScale(options.guiScale().get()));
        if (screen != null) initScreen(screen);
    }

    // ── Input ────────────────────────────────────────────────────────────────

    /**
     * A key goes down: it is held in the window and in the mappings bound to it; with no screen open
     * each of those mappings counts a press, otherwise the screen gets the key.
     */
    public void pressKey(int key) {
        InputConstants.Key pressed = InputConstants.Type.KEYBOARD.getOrCreate(key);
        window.setKeyDown(key, true);
        KeyMapping.set(pressed, true);
        if (screen == null) KeyMapping.click(pressed);
        else screen.inputKey(new KeyEvent(key, 0, 0));
    }

    public void releaseKey(int key) {
        window.setKeyDown(key, false);
        KeyMapping.set(InputConstants.Type.KEYBOARD.getOrCreate(key), false);
    }

    /** Live state of either shift key. */
    public boolean hasShiftDown() {
        return window.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || window.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    // ── Frames ───────────────────────────────────────────────────────────────

    /**
     * One frame. Nothing is drawn, but the frame's events, the hands, the HUD layers and the open
     * screen run as in the game, and the frame's GuiGraphicsExtractor keeps the text and items drawn.
     */
    public void renderFrame() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        if (player != null && level != null) renderLevel();
        GuiGraphicsExtractor gg = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (player != null && !NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gg, DeltaTracker.ONE)).isCanceled()) {
            guiLayers.render(gg, DeltaTracker.ONE);
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gg, DeltaTracker.ONE));
        }
        if (screen != null) {
            int mouseX = (int) (mouseHandler.xpos() / window.getGuiScale());
            int mouseY = (int) (mouseHandler.ypos() / window.getGuiScale());
            screen.extractFrame(gg, mouseX, mouseY, 1f);
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
    }

    /** The camera at the player's eyes, looking along its yaw and pitch; then each hand in first person. */
    private void renderLevel() {
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = new Vec3(player.getX(), player.getY() + EYE_HEIGHT, player.getZ());
        state.cameraRenderState.projectionMatrix = new Matrix4f().perspective((float) Math.toRadians(70),
                (float) window.getScreenWidth() / window.getScreenHeight(), 0.05f, 1000f);
        // Yaw 0 looks along +z and the view looks along -z, hence the half turn.
        Matrix4f modelView = new Matrix4f().rotateX((float) Math.toRadians(player.getXRot()))
                .rotateY((float) Math.toRadians(player.getYRot() + 180));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel(state, modelView));
        if (!options.getCameraType().isFirstPerson()) return;
        for (InteractionHand hand : InteractionHand.values()) {
            NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), new SubmitNodeCollector(),
                    new PlayerRenderState(), FULL_BRIGHT, 0f, 0f, player.getItemInHand(hand)));
        }
    }

    // ── Plain parts: window, sound and rendering ─────────────────────────────

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
