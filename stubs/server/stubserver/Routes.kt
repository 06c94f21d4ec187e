package stubserver

/**
 * The route groups the stand-in registers (see the comment at the top of StubServer.kt).
 * Each area adds one line for its <Area>Routes object.
 */
val ROUTE_GROUPS: List<RouteGroup> = listOf(
    BaseRoutes,
    LoginRoutes,
    JumpRoutes,
    ListRoutes,
    HomeRoutes,
    DetailRoutes,
    UserRoutes,
    SearchRoutes,
    StartRoutes,
)
