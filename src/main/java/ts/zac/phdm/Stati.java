package ts.zac.phdm;

/**
 * Tells whose turn it is: the device (HAL) or the user.
 */
public enum Stati {
    HAL, // android turn
    USER // user turn
}
