/*
 * Runs a cocktail recipe MIDlet. It loads its data tables, builds every screen and routes each key
 * command between those screens. Heavier screens are built on a single worker thread in run(),
 * chosen by taskState, which startTask sets just before the thread starts. Screens call back
 * through onListCommand, onListItemCommand, onFormCommand, onIngredientCommand and
 * onIngredientSelect, each telling the source screen apart by comparing references with fields.
 * Cocktails are named by short uid, and several Vectors of Short run parallel to list rows so a
 * selected row index maps straight to a uid. Favourites and the last email address are saved in
 * record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Screen fields are nulled and rebuilt often to free memory, so a field that compares equal to an
 * incoming screen means that screen is the live one.
 */
public class CocktailMixerRemixed extends MIDlet implements Runnable {
   /**
    * Selects which branch of run() the worker executes, from 0 (splash) to 9 (exit animation); it
    * is set only by startTask.
    */
   private int taskState;
   private Display display;
   /**
    * Screen that Back returns to from resultList: the name search form after task 4, the
    * ingredient form after task 5.
    */
   private Displayable previousScreen;
   private ItemListScreen mainMenu;
   private ItemListScreen indexList;
   private ItemListScreen letterList;
   private ItemListScreen recipesList;
   private ItemListScreen helpList;
   private ItemListScreen resultList;
   private ItemListScreen favouriteList;
   private ItemListScreen gameList;
   private ItemListScreen classicList;
   private ItemListScreen categoryList;
   private InfoForm searchForm;
   private InfoForm helpPage;
   private InfoForm gamePage;
   private InfoForm emailForm;
   private SplashScreen splash;
   private SplashCanvas animatedSplash;
   /**
    * List that opened the current cocktail page; the page's Back returns here and showCocktail
    * reads it to choose the header image.
    */
   private Displayable lastListScreen;
   /**
    * Screen that Back returns to from emailForm: either the favourites list or the cocktail page.
    */
   private Displayable emailReturnScreen;
   private InfoForm cocktailPage;
   private short selectedCocktailId;
   /**
    * True while the cocktail page was opened from favourites, so its left command emails rather
    * than adding a favourite.
    */
   private boolean emailMode;
   private ItemListScreen ingredientList;
   private InfoForm ingredientInfoPage;
   /**
    * Ingredient uids parallel to ingredientList rows; in search mode row 0 holds -1 for the "(No
    * Ingredient)" choice.
    */
   private Vector ingredientIds;
   /**
    * True when ingredientList picks an ingredient for a search slot, false when it browses
    * ingredient details from the help list.
    */
   private boolean ingredientSearchMode;
   private ItemListScreen glassList;
   private InfoForm glassInfoPage;
   private ScrollMenuScreen ingredientForm;
   /**
    * Per search slot, the ingredientList row last chosen, kept so reopening the list puts the
    * cursor back there; -1 means the slot is empty.
    */
   private int[] ingredientSlotIndexes;
   /**
    * Per search slot, the chosen ingredient uid, or -1 when empty; these are the values the task 5
    * search matches against.
    */
   private int[] ingredientSlotIds;
   private Image mainMenuImage;
   private Image indexImage;
   private Image recipesImage;
   private Image searchImage;
   private Image resultsImage;
   private Image gamesImage;
   private Image classicImage;
   private Image infoImage;
   private Image favouritesImage;
   private Image myDrinksImage;
   private Image starImage;
   private Image halfStarImage;
   private Image quarterStarImage;
   private CocktailTable cocktailIndex;
   private CocktailIngredientTable ingredientMap;
   private IngredientTable ingredientTable;
   private GlassTable glassTable;
   /**
    * Cocktail uids the user marked as favourites, in the order added; this is the list written to
    * the "favs" record.
    */
   private Vector favouriteIds;
   private Vector classicIds;
   /**
    * letterIds, resultIds, classicIds and categoryIds each hold cocktail uids parallel to the rows
    * of their list screen, so row i opens the uid at element i.
    */
   private Vector letterIds;
   private Vector resultIds;
   private Vector categoryIds;
   /**
    * Non-null while a task runs; startTask refuses new tasks until run() clears it at the end.
    */
   private Thread workerThread;
   private String searchTerm;
   private String favouriteEmail;
   private int selectedCategory;
   /**
    * Row order of recipesList; a row's index is compared with the cocktail table's subsection
    * values in task 8, so row 0, Vodka, lists cocktails whose subsection is 0.
    */
   private static final String[] CATEGORY_NAMES = new String[]{"Vodka", "Whiskey", "Gin", "Rum", "Champagne", "Tequila", "Specialty", "Shooters", "Smoothies", "Mocktails"};
   /**
    * Letter chosen in the A-Z index, taken from the first character of the chosen row's label.
    */
   private char selectedLetter;

   /**
    * Only sets defaults and starts the repaint thread; no screen is shown until startApp launches
    * task 0.
    */
   public CocktailMixerRemixed() {
      this.workerThread = null;
      this.taskState = 0;
      this.emailMode = false;
      this.ingredientSearchMode = true;
      this.ingredientSlotIndexes = new int[3];
      this.ingredientSlotIds = new int[3];
      this.searchTerm = "";
      this.favouriteEmail = "";
      this.selectedCategory = 0;
      this.display = Display.getDisplay(this);
      RepaintThread repaintThread = new RepaintThread(this.display);
      repaintThread.start();
   }

   /**
    * Each task builds one screen, makes it current and then clears workerThread so the next task
    * can start.
    */
   public void run() {
      if(this.taskState == 0) {
         this.splash = new SplashScreen(this);
         this.splash.titleImage = AppUtils.loadImage("/splash.jpg");
         this.splash.trackImage = AppUtils.loadImage("/progress_off.png");
         this.splash.progressImage = AppUtils.loadImage("/progress_on.png");
         this.display.setCurrent(this.splash);
      } else if(this.taskState == 1) {
         // Created before loading so favourites stay an empty list when the record is missing or
         // unreadable.
         this.favouriteIds = new Vector();
         this.loadFavourites();

         try {
            // The saved email address prefills the email form; any read or decode failure falls
            // back to an empty address.
            if(RecordStoreUtil.recordStoreExists("favs_email")) {
               this.favouriteEmail = RecordStoreUtil.decodeUtf(RecordStoreUtil.loadRecord("favs_email"));
            }
         } catch (Exception e) {
            this.favouriteEmail = "";
         }

         // Tables load in the order that updateProgress gives its progress bands: ingredients,
         // glasses, cocktail-ingredient map, then cocktails.
         this.ingredientTable = new IngredientTable(this);
         this.ingredientTable.load();
         this.glassTable = new GlassTable(this);
         this.glassTable.load();
         this.ingredientMap = new CocktailIngredientTable(this);
         this.ingredientMap.load();
         this.cocktailIndex = new CocktailTable(this);
         this.cocktailIndex.load();
         UiTheme.loadResources();
         // With a null loader the bar moves within the last band: percent 20 shows 80 + 20/5 = 84,
         // and percent 100 shows 100.
         this.updateProgress(null, 20);
         this.mainMenuImage = AppUtils.loadImage("/mainmenu.jpg");
         this.recipesImage = AppUtils.loadImage("/recipes.jpg");
         this.classicImage = AppUtils.loadImage("/classic.jpg");
         this.updateProgress(null, 40);
         this.infoImage = AppUtils.loadImage("/info.jpg");
         this.favouritesImage = AppUtils.loadImage("/favs.jpg");
         this.searchImage = AppUtils.loadImage("/namesearch.jpg");
         this.myDrinksImage = AppUtils.loadImage("/mydrinks.jpg");
         this.updateProgress(null, 60);
         this.mainMenu = new ItemListScreen();
         this.mainMenu.setHeaderImage(this.mainMenuImage);
         this.mainMenu.setActionListener(this);
         this.mainMenu.addTextItem("Recipes");
         this.mainMenu.addTextItem("Classic Cocktails");
         this.mainMenu.addTextItem("Search");
         this.mainMenu.addTextItem("My Drinks");
         this.mainMenu.addTextItem("Drinking Games");
         this.mainMenu.addTextItem("My Favourites");
         this.mainMenu.addTextItem("Information");
         this.mainMenu.addTextItem("A-Z Index");
         this.mainMenu.addTextItem("Exit");
         this.mainMenu.addLeftMenuItem("Select");
         this.mainMenu.addRightMenuItem("Exit");
         this.updateProgress(null, 70);
         this.recipesList = new ItemListScreen();
         this.recipesList.setHeaderImage(this.recipesImage);
         this.recipesList.addLeftMenuItem("Select");
         this.recipesList.addRightMenuItem("Back");
         this.recipesList.setActionListener(this);

         for(int i = 0; i < CATEGORY_NAMES.length; ++i) {
            this.recipesList.addTextItem(CATEGORY_NAMES[i]);
         }

         this.updateProgress(null, 80);
         this.helpList = new ItemListScreen();
         this.helpList.setHeaderImage(this.infoImage);
         this.helpList.addLeftMenuItem("Select");
         this.helpList.addRightMenuItem("Back");
         this.helpList.setActionListener(this);
         this.helpList.addTextItem("Help");
         this.helpList.addTextItem("Glossary");
         this.helpList.addTextItem("Ingredients");
         this.helpList.addTextItem("Glass Types");
         this.helpList.addTextItem("About");
         this.searchForm = new InfoForm();
         this.searchForm.setHeaderImage(this.searchImage);
         this.searchForm.setLeftLabel("Search");
         this.searchForm.setRightLabel("Back");
         this.searchForm.setBody("This section allows you to search for a cocktail name in the database.\n\nEnter the search term below:");
         this.searchForm.setInputField("", this.display);
         this.searchForm.setActionListener(this);
         this.searchForm.setInputConstraint(1);
         this.searchForm.build();
         this.updateProgress(null, 90);
         this.ingredientForm = new ScrollMenuScreen();
         this.ingredientForm.loadImages();
         this.ingredientForm.setHeaderImage(this.myDrinksImage);
         this.ingredientForm.addLeftMenuItem("Select");
         this.ingredientForm.addLeftMenuItem("Search");
         this.ingredientForm.addRightMenuItem("Back");
         this.ingredientForm.setTitle("Select 3 ingredients below to find cocktails that include them:");
         this.ingredientForm.setActionListener(this);
         this.updateProgress(null, 100);

         // All three search slots start empty, marked by -1 in both arrays.
         for(int i = 0; i < 3; ++i) {
            this.ingredientSlotIndexes[i] = -1;
            this.ingredientSlotIds[i] = -1;
         }

         this.display.setCurrent(this.mainMenu);
         // Runs after the main menu is current, so the splash screen and its images can be
         // dropped.
         this.releaseScreens();
      } else if(this.taskState == 2) {
         this.releaseScreens();
         this.indexImage = AppUtils.loadImage("/index.jpg");
         this.indexList = new ItemListScreen();
         this.indexList.setHeaderImage(this.indexImage);
         this.indexList.setActionListener(this);
         this.indexList.addLeftMenuItem("Select");
         this.indexList.addRightMenuItem("Back");
         // Fills letterIndex with how many cocktails each letter has; letters with zero are
         // skipped below.
         this.cocktailIndex.populateIndex();

         // Because empty letters are skipped, row numbers in indexList do not match letter
         // positions, which is why selection reads the letter back from the label text.
         for(int letter = 0; letter < this.cocktailIndex.letterIndex.length; ++letter) {
            if(this.cocktailIndex.letterIndex[letter] > 0) {
               // Position 0 becomes 'A' (65); for example a count of 14 at position 2 gives the
               // label "C (14 cocktails)".
               String label = (char)(letter + 65) + " (" + this.cocktailIndex.letterIndex[letter] + " cocktails)";
               this.indexList.addTextItem(label);
            }
         }

         this.display.setCurrent(this.indexList);
         // The help icon turned on when the main menu started this task is turned off once the
         // index is current.
         this.mainMenu.setShowHelpIcon(false);
      } else if(this.taskState == 3) {
         this.letterList = new ItemListScreen();
         this.letterList.setActionListener(this);
         this.letterList.setHeaderImage(this.indexImage);
         this.letterList.addRightMenuItem("Back");
         this.letterList.addLeftMenuItem("Select");
         this.letterIds = new Vector();

         for(int i = 0; i < this.cocktailIndex.recordCount; ++i) {
            // Exact character match, so only names whose first character is the uppercase letter
            // taken from the index label are listed.
            if(this.cocktailIndex.names[i].charAt(0) == this.selectedLetter) {
               this.letterIds.addElement(new Short(this.cocktailIndex.uids[i]));
               this.letterList.addTextItem(this.cocktailIndex.names[i]);
            }
         }

         this.display.setCurrent(this.letterList);
         this.indexList.setShowHelpIcon(false);
      } else if(this.taskState == 4) {
         this.releaseScreens();
         this.resultsImage = AppUtils.loadImage("/searchresults.jpg");
         // Back from these results returns to the name search form.
         this.previousScreen = this.searchForm;
         this.resultList = new ItemListScreen();
         this.resultList.setActionListener(this);
         this.resultList.setHeaderImage(this.resultsImage);
         this.resultList.addRightMenuItem("Back");
         this.resultList.setEmptyText("No cocktails found.");
         this.resultIds = new Vector();

         int i;
         String name;
         for(i = 0; i < this.cocktailIndex.recordCount; ++i) {
            // Both the name and the search term are lowercased and trimmed, so the match is a
            // case-insensitive substring test; an empty term matches every name because
            // indexOf("") returns 0.
            name = this.cocktailIndex.names[i].toLowerCase().trim();
            if(name.indexOf(this.searchTerm) >= 0) {
               this.resultIds.addElement(new Short(this.cocktailIndex.uids[i]));
               this.resultList.addTextItem(this.cocktailIndex.names[i]);
            }
         }

         // Select is added only when there are results, so an empty list shows its empty text with
         // just Back.
         if(this.resultIds.size() > 0) {
            this.resultList.addLeftMenuItem("Select");
         }

         this.display.setCurrent(this.resultList);
         // Undoes the setInputEnabled(true) made when the search was submitted, now that the
         // results screen is current.
         this.searchForm.setInputEnabled(false);
      } else if(this.taskState == 5) {
         this.releaseScreens();
         this.resultsImage = AppUtils.loadImage("/searchresults.jpg");
         this.starImage = AppUtils.loadImage("/star.png");
         this.halfStarImage = AppUtils.loadImage("/half_star.png");
         this.quarterStarImage = AppUtils.loadImage("/quarter_star.png");
         // Ranks cocktails by how many of the chosen ingredients they contain and marks the rank
         // with star images.
         this.previousScreen = this.ingredientForm;
         this.resultList = new ItemListScreen();
         this.resultList.setActionListener(this);
         this.resultList.setHeaderImage(this.resultsImage);
         this.resultList.addRightMenuItem("Back");
         this.resultList.setEmptyText("No cocktails found.");
         this.resultIds = new Vector();
         Vector[] matches = new Vector[3];

         short cocktailId;
         // For each filled slot, collects every cocktail uid mapped to that ingredient, in map
         // order.
         for(int slot = 0; slot < 3; ++slot) {
            matches[slot] = new Vector();
            if(this.ingredientSlotIds[slot] != -1) {
               System.out.println("Searching for ingredient " + this.ingredientSlotIds[slot]);

               for(int entry = 0; entry < this.ingredientMap.recordCount; ++entry) {
                  if(this.ingredientMap.ingredientUids[entry] == this.ingredientSlotIds[slot]) {
                     matches[slot].addElement(new Short(this.ingredientMap.cocktailUids[entry]));
                  }
               }
            }
         }

         // A slot counts as used only if its ingredient has matches, so a chosen ingredient no
         // cocktail uses lowers usedSlots. Example: slots 0 and 2 match, slot 1 is empty, so
         // usedSlots is 2; the all-three pass is skipped, pairs of 0 and 2 get a full star, and
         // the rest get a half star.
         int hasFirst = matches[0].size() > 0?1:0;
         int hasSecond = matches[1].size() > 0?1:0;
         int hasThird = matches[2].size() > 0?1:0;
         Image pairImage = null;
         int usedSlots = 3;
         if(hasFirst == 0) {
            --usedSlots;
         }

         if(hasSecond == 0) {
            --usedSlots;
         }

         if(hasThird == 0) {
            --usedSlots;
         }

         int added = 0;
         int i;
         // Cocktails matching every selected ingredient come first with a full star
         if(hasFirst != 0 && hasSecond != 0 && hasThird != 0) {
            for(i = 0; i < matches[0].size(); ++i) {
               cocktailId = ((Short)matches[0].elementAt(i)).shortValue();
               if(containsId(matches[1], cocktailId) && containsId(matches[2], cocktailId)) {
                  this.resultIds.addElement(new Short(cocktailId));
                  this.resultList.addItem(this.cocktailIndex.nameOfUid(cocktailId), this.starImage);
               }
            }
         }

         // With three used slots, pairs rank below full matches and get a half star; pairImage
         // stays null only when fewer than two slots match, and then neither pair pass runs.
         if(usedSlots == 2) {
            pairImage = this.starImage;
         } else if(usedSlots == 3) {
            pairImage = this.halfStarImage;
         }

         // Handles pairs that include slot 0 (with slot 1 or slot 2); the next pass handles the
         // slot 1 and slot 2 pair. The resultIds check skips cocktails already listed at a higher
         // rank.
         if(hasFirst != 0 && (hasSecond != 0 || hasThird != 0)) {
            for(i = 0; i < matches[0].size(); ++i) {
               cocktailId = ((Short)matches[0].elementAt(i)).shortValue();
               if((containsId(matches[1], cocktailId) || containsId(matches[2], cocktailId)) && !containsId(this.resultIds, cocktailId)) {
                  this.resultIds.addElement(new Short(cocktailId));
                  this.resultList.addItem(this.cocktailIndex.nameOfUid(cocktailId), pairImage);
               }
            }
         }

         if(hasSecond != 0 && hasThird != 0) {
            for(i = 0; i < matches[1].size(); ++i) {
               cocktailId = ((Short)matches[1].elementAt(i)).shortValue();
               if(containsId(matches[2], cocktailId) && !containsId(this.resultIds, cocktailId)) {
                  this.resultIds.addElement(new Short(cocktailId));
                  this.resultList.addItem(this.cocktailIndex.nameOfUid(cocktailId), pairImage);
               }
            }
         }

         // Single matches get the lowest mark for the number of used slots: a quarter star of
         // three, a half star of two, a full star when only one slot is used.
         Image singleImage;
         if(usedSlots == 2) {
            singleImage = this.halfStarImage;
         } else if(usedSlots == 3) {
            singleImage = this.quarterStarImage;
         } else {
            singleImage = this.starImage;
         }

         // Single-match passes run in slot order, so leftovers are listed slot by slot and, within
         // a slot, in map order.
         if(hasFirst != 0) {
            for(i = 0; i < matches[0].size(); ++i) {
               cocktailId = ((Short)matches[0].elementAt(i)).shortValue();
               if(!containsId(this.resultIds, cocktailId)) {
                  this.resultIds.addElement(new Short(cocktailId));
                  this.resultList.addItem(this.cocktailIndex.nameOfUid(cocktailId), singleImage);
               }
            }
         }

         if(hasSecond != 0) {
            for(i = 0; i < matches[1].size(); ++i) {
               cocktailId = ((Short)matches[1].elementAt(i)).shortValue();
               if(!containsId(this.resultIds, cocktailId)) {
                  this.resultIds.addElement(new Short(cocktailId));
                  this.resultList.addItem(this.cocktailIndex.nameOfUid(cocktailId), singleImage);
               }
            }
         }

         if(hasThird != 0) {
            for(i = 0; i < matches[2].size(); ++i) {
               cocktailId = ((Short)matches[2].elementAt(i)).shortValue();
               if(!containsId(this.resultIds, cocktailId)) {
                  this.resultIds.addElement(new Short(cocktailId));
                  this.resultList.addItem(this.cocktailIndex.nameOfUid(cocktailId), singleImage);
               }
            }
         }

         if(this.resultIds.size() > 0) {
            this.resultList.addLeftMenuItem("Select");
         }

         this.display.setCurrent(this.resultList);
         // Resets the input flag on the name search form, which this path never enabled.
         this.searchForm.setInputEnabled(false);
      } else if(this.taskState == 6) {
         this.releaseScreens();
         this.gamesImage = AppUtils.loadImage("/games.jpg");
         this.gameList = new ItemListScreen();
         this.gameList.setHeaderImage(this.gamesImage);
         this.gameList.addLeftMenuItem("Select");
         this.gameList.addRightMenuItem("Back");
         this.gameList.setActionListener(this);
         // Each line of the games list becomes one row; row i later loads game file i.
         Vector games = AppUtils.split("\n", AppUtils.loadText("/games/list.txt"));

         for(int i = 0; i < games.size(); ++i) {
            this.gameList.addTextItem(((String)games.elementAt(i)).trim());
         }

         this.display.setCurrent(this.gameList);
      } else if(this.taskState == 7) {
         this.releaseScreens();
         this.classicIds = new Vector();
         this.classicList = new ItemListScreen();
         this.classicList.setHeaderImage(this.classicImage);
         this.classicList.addLeftMenuItem("Select");
         this.classicList.addRightMenuItem("Back");
         this.classicList.setActionListener(this);

         // Lists only cocktails flagged as classics, keeping their uids parallel to the rows.
         for(int i = 0; i < this.cocktailIndex.recordCount; ++i) {
            if(this.cocktailIndex.classicFlags[i]) {
               short uid = this.cocktailIndex.uids[i];
               this.classicIds.addElement(new Short(uid));
               this.classicList.addTextItem(this.cocktailIndex.names[i]);
            }
         }

         this.display.setCurrent(this.classicList);
      } else if(this.taskState == 8) {
         this.releaseScreens();
         this.categoryIds = new Vector();
         this.categoryList = new ItemListScreen();
         this.categoryList.setHeaderImage(this.recipesImage);
         this.categoryList.addLeftMenuItem("Select");
         this.categoryList.addRightMenuItem("Back");
         this.categoryList.setActionListener(this);

         for(int i = 0; i < this.cocktailIndex.recordCount; ++i) {
            if(this.cocktailIndex.subsections[i] == this.selectedCategory) {
               short uid = this.cocktailIndex.uids[i];
               this.categoryIds.addElement(new Short(uid));
               this.categoryList.addTextItem(this.cocktailIndex.names[i]);
            }
         }

         this.display.setCurrent(this.categoryList);
      } else if(this.taskState == 9) {
         this.releaseScreens();
         // The exit animation is sized to the main menu's width and height so it fills the same
         // area.
         this.animatedSplash = new SplashCanvas(this, 5000, this.mainMenu.getWidth(), this.mainMenu.getHeight());

         try {
            // If either image fails to load the exception is swallowed and the canvas is shown
            // anyway.
            this.animatedSplash.topImage = Image.createImage("/handyx.png");
            this.animatedSplash.bottomImage = Image.createImage("/handyx_msg.png");
         } catch (Exception e) {
            ;
         }

         this.display.setCurrent(this.animatedSplash);
      }

      // Reached after every branch, so startTask accepts the next task; a task requested while
      // this one ran was dropped, not queued.
      this.workerThread = null;
   }

   /**
    * Drops the splash and every screen built by tasks 2 to 8 with their images, so at most one of
    * those screens is held at a time; the splash images are cleared first and collected straight
    * away.
    */
   private void releaseScreens() {
      if(this.splash != null) {
         this.splash.titleImage = null;
         this.splash.progressImage = null;
         this.splash.trackImage = null;
         System.gc();
      }

      this.splash = null;
      this.gamesImage = null;
      this.gameList = null;
      this.resultsImage = null;
      this.quarterStarImage = null;
      this.halfStarImage = null;
      this.starImage = null;
      this.resultList = null;
      this.indexImage = null;
      this.indexList = null;
      this.letterList = null;
      this.letterIds = null;
      this.classicList = null;
      this.classicIds = null;
      this.categoryList = null;
      this.categoryIds = null;
      System.gc();
   }

   /**
    * Linear scan of a Vector of Short; each search-ranking check costs the size of the list.
    */
   private static boolean containsId(Vector ids, short id) {
      int size = ids.size();

      for(int i = 0; i < size; ++i) {
         short value = ((Short)ids.elementAt(i)).shortValue();
         if(id == value) {
            return true;
         }
      }

      return false;
   }

   /**
    * Maps each loader's 0–100 into its own 20-point band of the splash bar: ingredients 0–20,
    * glasses 20–40, ingredient map 40–60, cocktails 60–80, and any other loader or null 80–100.
    * Integer division drops remainders, so 70 in the last band gives 80 + 14 = 94.
    */
   public final void updateProgress(TextResourceLoader loader, int percent) {
      if(loader == this.ingredientTable) {
         this.splash.progress = percent / 5;
      } else if(loader == this.glassTable) {
         this.splash.progress = 20 + percent / 5;
      } else if(loader == this.ingredientMap) {
         this.splash.progress = 40 + percent / 5;
      } else if(loader == this.cocktailIndex) {
         this.splash.progress = 60 + percent / 5;
      } else {
         this.splash.progress = 80 + percent / 5;
      }

   }

   /**
    * Starts task 1, which loads the data and builds the main menu.
    */
   public final void loadMainMenu() {
      this.startTask(1);
   }

   /**
    * Only one worker runs at a time; a call while workerThread is set does nothing.
    */
   private void startTask(int task) {
      if(this.workerThread == null) {
         this.taskState = task;
         this.workerThread = new Thread(this);
         this.workerThread.start();
      }

   }

   /**
    * Frees other detail screens before loading help file page; the page number also picks the help
    * list row used as its title.
    */
   private void showHelpPage(int page) {
      this.favouriteList = null;
      this.cocktailPage = null;
      this.resultList = null;
      this.indexList = null;
      this.letterList = null;
      this.ingredientList = null;
      this.glassList = null;
      System.gc();
      // Fraction notations are swapped for the single characters that stand for them
      String text = AppUtils.replaceAll("2/3", "|", AppUtils.replaceAll("1/3", "{", AppUtils.replaceAll("3/4", ">", AppUtils.replaceAll("1/4", "=", AppUtils.replaceAll("1/2", "<", AppUtils.loadText("/help/help" + page + ".txt"))))));
      this.helpPage = new InfoForm();
      this.helpPage.setHeaderImage(this.infoImage);
      this.helpPage.setActionListener(this);
      this.helpPage.setRightLabel("Back");
      this.helpPage.setTitle(this.helpList.getItemText(page));
      this.helpPage.setBody(text);
      this.display.setCurrent(this.helpPage);
   }

   /**
    * In search mode a "(No Ingredient)" row with uid -1 comes first and only searchable
    * ingredients are listed; in browse mode every ingredient is listed in table order and a header
    * image is shown.
    */
   private void showIngredientList(boolean searchMode) {
      this.favouriteList = null;
      this.cocktailPage = null;
      this.resultList = null;
      this.indexList = null;
      this.letterList = null;
      this.glassList = null;
      this.helpPage = null;
      System.gc();
      this.ingredientSearchMode = searchMode;
      this.ingredientIds = new Vector();
      this.ingredientList = new ItemListScreen();
      this.ingredientList.addLeftMenuItem("Select");
      this.ingredientList.addRightMenuItem("Back");
      this.ingredientList.setActionListener(this);
      if(searchMode) {
         this.ingredientList.addTextItem("(No Ingredient)");
         this.ingredientIds.addElement(new Short((short)-1));
      } else {
         this.ingredientList.setHeaderImage(this.infoImage);
      }

      for(int i = 0; i < this.ingredientTable.recordCount; ++i) {
         if(!searchMode || this.ingredientTable.searchable[i]) {
            this.ingredientList.addTextItem(this.ingredientTable.names[i]);
            this.ingredientIds.addElement(new Short(this.ingredientTable.uids[i]));
         }
      }

      this.display.setCurrent(this.ingredientList);
   }

   /**
    * Returns without changing screens when the uid is not in the cocktail table. The body is the
    * description, a blank line, one line per map entry for this cocktail in map order giving
    * amount and ingredient name, then the glass.
    */
   private void showCocktail(short uid, boolean fromFavourites) {
      short index;
      if((index = this.cocktailIndex.indexOfUid(uid)) == -1) {
         return;
      }

      this.selectedCocktailId = uid;
      this.emailMode = fromFavourites;
      this.cocktailPage = new InfoForm();
      // Header reflects where the page was opened from: favourites, the classic list, or any other
      // list.
      if(fromFavourites) {
         this.cocktailPage.setHeaderImage(this.favouritesImage);
      } else if(this.lastListScreen == this.classicList) {
         this.cocktailPage.setHeaderImage(this.classicImage);
      } else {
         this.cocktailPage.setHeaderImage(this.recipesImage);
      }

      this.cocktailPage.setActionListener(this);
      this.cocktailPage.setRightLabel("Back");
      // "Add Fav." is offered only when the uid is not yet a favourite; pages opened from
      // favourites offer Email instead.
      if(!fromFavourites) {
         boolean isFavourite = false;

         for(int i = 0; i < this.favouriteIds.size(); ++i) {
            if(uid == ((Short)this.favouriteIds.elementAt(i)).shortValue()) {
               isFavourite = true;
               break;
            }
         }

         if(!isFavourite) {
            this.cocktailPage.setLeftLabel("Add Fav.");
         }
      } else {
         this.cocktailPage.setLeftLabel("Email");
      }

      this.cocktailPage.setTitle(this.cocktailIndex.names[index]);
      // The two newlines are appended before the replacements so ingredient lines start after a
      // blank line.
      String text = AppUtils.replaceAll("2/3", "|", AppUtils.replaceAll("1/3", "{", AppUtils.replaceAll("3/4", ">", AppUtils.replaceAll("1/4", "=", AppUtils.replaceAll("1/2", "<", this.cocktailIndex.descriptions[index] + "\n\n")))));

      for(int i = 0; i < this.ingredientMap.recordCount; ++i) {
         if(this.ingredientMap.cocktailUids[i] == uid) {
            short ingredientUid = this.ingredientMap.ingredientUids[i];
            text = text + AppUtils.replaceAll("2/3", "|", AppUtils.replaceAll("1/3", "{", AppUtils.replaceAll("3/4", ">", AppUtils.replaceAll("1/4", "=", AppUtils.replaceAll("1/2", "<", this.ingredientMap.amounts[i]))))) + " " + this.ingredientTable.findNameByUid(ingredientUid) + "\n";
         }
      }

      text = text + "\nGlass: " + this.glassTable.findNameByUid(this.cocktailIndex.glassUids[index]) + "\n";
      this.cocktailPage.setBody(text);
      this.display.setCurrent(this.cocktailPage);
   }

   /**
    * Dispatches by which form sent the command; actions a form does not handle fall through with
    * no effect.
    */
   public final void onFormCommand(InfoForm form, int action) {
      if(form == this.cocktailPage) {
         if(action == InfoForm.ACTION_OK) {
            // From favourites the left command opens the email form and remembers this page for
            // its Back.
            if(this.emailMode) {
               this.emailReturnScreen = this.cocktailPage;
               this.display.setCurrent(this.emailForm);
            } else {
               // Adds the favourite, replaces the commands with Back alone so it cannot be added
               // twice from this page, then writes the list to the record store.
               this.favouriteIds.addElement(new Short(this.selectedCocktailId));
               this.cocktailPage.showMessage("Favourite Added", this.cocktailIndex.nameOfUid(this.selectedCocktailId) + " has been added to your list of favourite cocktails.");
               this.cocktailPage.clearCommands();
               this.cocktailPage.setRightLabel("Back");
               this.saveFavourites();
            }

            return;
         }

         // Back returns to whichever list opened the cocktail page.
         if(action == InfoForm.ACTION_BACK || action == InfoForm.ACTION_CLOSE) {
            this.display.setCurrent(this.lastListScreen);
            return;
         }
      } else if(form == this.ingredientInfoPage) {
         if(action == InfoForm.ACTION_BACK || action == InfoForm.ACTION_CLOSE) {
            this.display.setCurrent(this.ingredientList);
            return;
         }
      } else if(form == this.glassInfoPage) {
         if(action == InfoForm.ACTION_BACK || action == InfoForm.ACTION_CLOSE) {
            this.display.setCurrent(this.glassList);
            return;
         }
      } else if(form == this.searchForm) {
         if(action == InfoForm.ACTION_BACK || action == InfoForm.ACTION_CLOSE) {
            this.display.setCurrent(this.mainMenu);
            return;
         }

         // Constraint 1 is the one set on the search form when it was built; the term is read
         // lowercased and trimmed to match how task 4 compares names.
         if(action == InfoForm.ACTION_SELECT && this.searchForm.inputConstraint == 1) {
            this.searchForm.setInputEnabled(true);
            this.searchTerm = this.searchForm.getText().toLowerCase().trim();
            this.startTask(4);
            return;
         }
      } else if(form == this.helpPage) {
         if(action == InfoForm.ACTION_BACK || action == InfoForm.ACTION_CLOSE) {
            this.display.setCurrent(this.helpList);
            return;
         }
      } else if(form == this.gamePage) {
         if(action == InfoForm.ACTION_BACK || action == InfoForm.ACTION_CLOSE) {
            this.display.setCurrent(this.gameList);
            return;
         }
      } else if(form == this.emailForm) {
         if(action == InfoForm.ACTION_BACK || action == InfoForm.ACTION_CLOSE) {
            this.display.setCurrent(this.emailReturnScreen);
            return;
         }

         // Constraint 2 is the one set on the email form when the favourites screen was built.
         if(action == InfoForm.ACTION_SELECT && this.emailForm.inputConstraint == 2) {
            this.sendEmail();
         }
      }

   }

   /**
    * The address is accepted only if it contains '@' and '.' and is at least 7 characters long
    * after trimming; an accepted address is saved for next time before sending.
    */
   private void sendEmail() {
      this.favouriteEmail = this.emailForm.getText().trim();
      if(this.favouriteEmail.indexOf("@") != -1 && this.favouriteEmail.indexOf(".") != -1 && this.favouriteEmail.length() >= 7) {
         try {
            RecordStoreUtil.saveUtf(this.favouriteEmail, "favs_email");
         } catch (Exception e) {
            ;
         }

         this.emailForm.clearCommands();
         this.emailForm.setRightLabel("Back");
         // Sends the favourite highlighted in favouriteList, which is also the one whose page was
         // open when Email was chosen there.
         short cocktailId = ((Short)this.favouriteIds.elementAt(this.favouriteList.getSelectedIndex())).shortValue();
         this.emailForm.setBusy(true);
         // Marks the form busy and sends on a separate thread, so this call returns at once.
         new EmailSender(this, cocktailId, this.favouriteEmail).start();
      } else {
         this.emailForm.showMessage("Email Problem", "Sorry, your email address is invalid.\n\nPlease correct and try again.");
      }
   }

   /**
    * Submitting item 1 of either form has the same effect as its Search or Send command.
    */
   public final void onFormItemCommand(InfoForm form, int action, int item) {
      if(form == this.searchForm) {
         if(action == InfoForm.ACTION_SUBMIT && item == 1) {
            this.searchForm.setInputEnabled(true);
            this.searchTerm = this.searchForm.getText().toLowerCase().trim();
            this.startTask(4);
         }
      } else if(form == this.emailForm && action == InfoForm.ACTION_SUBMIT && item == 1) {
         this.sendEmail();
      }

   }

   /**
    * Result 0 is success, 1 an address problem, 2 an internal error, 3 a send failure; any other
    * code is shown in the message title. Afterwards the busy state is cleared and the commands are
    * rebuilt.
    */
   public final void showEmailResult(int result) {
      if(result == 0) {
         this.emailForm.showMessage("Cocktail Sent", "Cocktail recipe sent successfully!");
      } else if(result == 1) {
         this.emailForm.showMessage("Email Error", "Sorry, there was a problem with your email address, please check and try again.");
      } else if(result == 2) {
         this.emailForm.showMessage("Internal Error", "Sorry, an internal error has occurred.");
      } else if(result == 3) {
         this.emailForm.showMessage("Network Error", "Sorry, there was a problem sending your cocktail.");
      } else {
         this.emailForm.showMessage("Network Error " + result, "Sorry, there was a problem connecting to the mobile network.\n\nPlease check your settings and try again.");
      }

      this.emailForm.setBusy(false);
      this.emailForm.clearCommands();
      this.emailForm.setRightLabel("Back");
      this.emailForm.setLeftLabel("Select");
      this.emailForm.setLeftLabel("Email");
   }

   public final void onListCommand(ItemListScreen list, int action) {
      int selectedIndex;
      // SELECT and CANCEL both act on the highlighted row; SECONDARY and OPTIONS act as Back for
      // each list.
      if(action != ItemListScreen.ACTION_SELECT && action != ItemListScreen.ACTION_CANCEL) {
         if(action == ItemListScreen.ACTION_SECONDARY || action == ItemListScreen.ACTION_OPTIONS) {
            if(list == this.indexList || list == this.recipesList || list == this.helpList || list == this.favouriteList || list == this.gameList || list == this.classicList) {
               this.display.setCurrent(this.mainMenu);
               return;
            }

            if(list == this.ingredientList) {
               if(this.ingredientSearchMode) {
                  this.display.setCurrent(this.ingredientForm);
               } else {
                  this.display.setCurrent(this.helpList);
               }

               return;
            }

            if(list == this.glassList) {
               this.display.setCurrent(this.helpList);
               return;
            }

            if(list == this.letterList) {
               this.display.setCurrent(this.indexList);
               return;
            }

            // On the main menu only SECONDARY, the Exit key, starts the exit animation; OPTIONS is
            // ignored there.
            if(list == this.mainMenu && action != ItemListScreen.ACTION_OPTIONS) {
               this.startTask(9);
               return;
            }

            if(list == this.resultList) {
               this.display.setCurrent(this.previousScreen);
               return;
            }

            if(list == this.categoryList) {
               this.display.setCurrent(this.recipesList);
               return;
            }
         }
      } else {
         // Each branch compares list with a live screen field and returns once handled.
         selectedIndex = list.getSelectedIndex();
         if(list == this.mainMenu) {
            switch(selectedIndex) {
            case 0:
               this.display.setCurrent(this.recipesList);
               break;
            case 1:
               this.startTask(7);
               break;
            case 2:
               this.display.setCurrent(this.searchForm);
               break;
            case 3:
               this.display.setCurrent(this.ingredientForm);
               break;
            case 4:
               this.startTask(6);
               break;
            case 5:
               // Favourites are rebuilt on every visit. The email form is built here too, so it is
               // ready whether Email is chosen from the list or from a cocktail page, and it is
               // prefilled with the saved address.
               this.favouriteList = null;
               this.cocktailPage = null;
               this.resultList = null;
               this.indexList = null;
               this.letterList = null;
               this.helpPage = null;
               System.gc();
               this.emailForm = new InfoForm();
               this.emailForm.setHeaderImage(this.favouritesImage);
               this.emailForm.setRightLabel("Back");
               this.emailForm.setLeftLabel("Send");
               this.emailForm.setBody("Enter you email address below to send your chosen cocktail recipe to:");
               this.emailForm.setActionListener(this);
               this.emailForm.setInputField(this.favouriteEmail, this.display);
               this.emailForm.setInputConstraint(2);
               this.emailForm.build();
               this.favouriteList = new ItemListScreen();
               this.favouriteList.setHeaderImage(this.favouritesImage);
               this.favouriteList.setActionListener(this);
               this.favouriteList.addRightMenuItem("Back");
               this.favouriteList.setEmptyText("You have no favourites");
               // Select, Delete and Email are added only when favourites exist; rows are cocktail
               // names found by uid, parallel to favouriteIds.
               if(this.favouriteIds.size() > 0) {
                  this.favouriteList.addLeftMenuItem("Select");
                  this.favouriteList.addLeftMenuItem("Delete");
                  this.favouriteList.addLeftMenuItem("Email");

                  for(int i = 0; i < this.favouriteIds.size(); ++i) {
                     short index = this.cocktailIndex.indexOfUid(((Short)this.favouriteIds.elementAt(i)).shortValue());
                     this.favouriteList.addTextItem(this.cocktailIndex.names[index]);
                  }
               }

               this.display.setCurrent(this.favouriteList);
               break;
            case 6:
               // The help list always opens at its first row.
               this.helpList.setSelectedIndex(0);
               this.display.setCurrent(this.helpList);
               break;
            case 7:
               // Turned on here and off by task 2 once the index screen is current.
               this.mainMenu.setShowHelpIcon(true);
               this.startTask(2);
               break;
            case 8:
               this.startTask(9);
            }

            return;
         }

         if(list == this.helpList) {
            // Rows 0, 1 and 4 load help pages 0, 1 and 4; row 2 browses ingredients and row 3
            // lists glass types.
            switch(selectedIndex) {
            case 0:
               this.showHelpPage(0);
               return;
            case 1:
               this.showHelpPage(1);
               return;
            case 2:
               this.showIngredientList(false);
               return;
            case 3:
               this.favouriteList = null;
               this.cocktailPage = null;
               this.resultList = null;
               this.indexList = null;
               this.letterList = null;
               this.ingredientList = null;
               this.helpPage = null;
               System.gc();
               this.glassList = new ItemListScreen();
               this.glassList.setHeaderImage(this.infoImage);
               this.glassList.addLeftMenuItem("Select");
               this.glassList.addRightMenuItem("Back");
               this.glassList.setActionListener(this);

               for(int i = 0; i < this.glassTable.recordCount; ++i) {
                  this.glassList.addTextItem(this.glassTable.names[i]);
               }

               this.display.setCurrent(this.glassList);
               return;
            case 4:
               this.showHelpPage(4);
            default:
               return;
            }
         }

         if(list == this.ingredientList) {
            if(this.ingredientSearchMode) {
               // Row 0 is the "(No Ingredient)" entry, which empties the slot the ingredient form
               // has highlighted.
               if(this.ingredientList.getSelectedIndex() == 0) {
                  this.ingredientForm.setButtonLabel("", this.ingredientForm.getSelectedIndex());
                  this.ingredientSlotIndexes[this.ingredientForm.getSelectedIndex()] = -1;
                  this.ingredientSlotIds[this.ingredientForm.getSelectedIndex()] = -1;
               } else {
                  this.ingredientForm.setButtonLabel(this.ingredientList.getSelectedText(), this.ingredientForm.getSelectedIndex());
                  this.ingredientSlotIndexes[this.ingredientForm.getSelectedIndex()] = this.ingredientList.getSelectedIndex();
                  // The row index stored for the slot lets the list reopen at that row; the uid
                  // comes from ingredientIds at that row.
                  this.ingredientSlotIds[this.ingredientForm.getSelectedIndex()] = ((Short)this.ingredientIds.elementAt(this.ingredientList.getSelectedIndex())).shortValue();
               }

               this.display.setCurrent(this.ingredientForm);
            } else {
               // In browse mode every ingredient is listed in table order, so the row index is a
               // table index; the scan finds the first row holding that uid.
               short uid = this.ingredientTable.uids[selectedIndex];
               short position = 0;

               short index;
               while(true) {
                  if(position >= this.ingredientTable.recordCount) {
                     index = -1;
                     break;
                  }

                  if(this.ingredientTable.uids[position] == uid) {
                     index = position;
                     break;
                  }

                  ++position;
               }

               if(index != -1) {
                  this.ingredientInfoPage = new InfoForm();
                  this.ingredientInfoPage.setHeaderImage(this.infoImage);
                  this.ingredientInfoPage.setActionListener(this);
                  this.ingredientInfoPage.setRightLabel("Back");
                  // Brands and substitutes lines are added only when those fields are non-empty.
                  String text = this.ingredientTable.descriptions[index] + "\n\n";
                  text = text + "Alcohol: " + this.ingredientTable.alcoholContent[index] + "%\n";
                  if(this.ingredientTable.brands[index].length() > 0) {
                     text = text + "Brands: " + this.ingredientTable.brands[index] + "\n";
                  }

                  if(this.ingredientTable.substitutes[index].length() > 0) {
                     text = text + "Substitutes: " + this.ingredientTable.substitutes[index] + "\n";
                  }

                  this.ingredientInfoPage.setTitle(this.ingredientTable.names[index]);
                  this.ingredientInfoPage.setBody(text);
                  this.display.setCurrent(this.ingredientInfoPage);
               }
            }

            return;
         }

         if(list == this.recipesList) {
            // The recipes row index is the category number task 8 filters on.
            this.selectedCategory = selectedIndex;
            this.startTask(8);
            return;
         }

         if(list == this.glassList) {
            short uid = this.glassTable.uids[selectedIndex];
            short position = 0;

            short index;
            while(true) {
               if(position >= this.glassTable.recordCount) {
                  index = -1;
                  break;
               }

               if(this.glassTable.uids[position] == uid) {
                  index = position;
                  break;
               }

               ++position;
            }

            if(index != -1) {
               this.glassInfoPage = new InfoForm();
               this.glassInfoPage.setHeaderImage(this.infoImage);
               this.glassInfoPage.setActionListener(this);
               this.glassInfoPage.setRightLabel("Back");
               String text = this.glassTable.descriptions[index] + "\n\n";
               text = text + "Volume: " + this.glassTable.volumes[index] + "ml\n";
               this.glassInfoPage.setTitle(this.glassTable.names[index]);
               this.glassInfoPage.setBody(text);
               this.display.setCurrent(this.glassInfoPage);
            }

            return;
         }

         if(list == this.indexList) {
            // Reads the letter from the label, since rows skip letters with no cocktails.
            this.selectedLetter = list.getSelectedText().charAt(0);
            // Shown while task 3 builds the letter list and turned off by that task once the list
            // is current.
            list.setShowHelpIcon(true);
            this.startTask(3);
            return;
         }

         short cocktailId;
         if(list == this.letterList) {
            // Row index maps straight to the uid in the parallel vector built with the list;
            // lastListScreen is set before showCocktail because it reads it for the header.
            cocktailId = ((Short)this.letterIds.elementAt(selectedIndex)).shortValue();
            this.lastListScreen = this.letterList;
            this.showCocktail(cocktailId, false);
            return;
         }

         if(list == this.resultList) {
            cocktailId = ((Short)this.resultIds.elementAt(selectedIndex)).shortValue();
            this.lastListScreen = this.resultList;
            this.showCocktail(cocktailId, false);
            return;
         }

         if(list == this.favouriteList) {
            cocktailId = ((Short)this.favouriteIds.elementAt(selectedIndex)).shortValue();
            this.lastListScreen = this.favouriteList;
            // Passing true puts the page in email mode with the favourites header.
            this.showCocktail(cocktailId, true);
            return;
         }

         if(list == this.gameList) {
            int game = selectedIndex;
            // Game files keep line breaks as the two characters backslash and n; these are turned
            // into real newlines.
            String text = AppUtils.replaceAll("\\n", "\n", AppUtils.loadText("/games/game" + game + ".txt"));
            this.gamePage = new InfoForm();
            this.gamePage.setHeaderImage(this.gamesImage);
            this.gamePage.setActionListener(this);
            this.gamePage.setRightLabel("Back");
            this.gamePage.setTitle(this.gameList.getItemText(game));
            this.gamePage.setBody(text);
            this.display.setCurrent(this.gamePage);
            return;
         }

         if(list == this.classicList) {
            cocktailId = ((Short)this.classicIds.elementAt(selectedIndex)).shortValue();
            this.lastListScreen = this.classicList;
            this.showCocktail(cocktailId, false);
            return;
         }

         if(list == this.categoryList) {
            cocktailId = ((Short)this.categoryIds.elementAt(selectedIndex)).shortValue();
            this.lastListScreen = this.categoryList;
            this.showCocktail(cocktailId, false);
            return;
         }
      }

   }

   /**
    * Only favourites rows have item commands: item 0 opens the cocktail, 1 deletes it, 2 opens the
    * email form.
    */
   public final void onListItemCommand(ItemListScreen list, int action, int item) {
      if(list == this.favouriteList && action == ItemListScreen.ACTION_CONFIRM) {
         int selectedIndex = this.favouriteList.getSelectedIndex();
         if(item == 0) {
            short cocktailId = ((Short)this.favouriteIds.elementAt(selectedIndex)).shortValue();
            this.lastListScreen = this.favouriteList;
            this.showCocktail(cocktailId, true);
         } else {
            if(item == 1) {
               // Removes the same index from the uid vector and the list so they stay parallel,
               // then saves.
               this.favouriteIds.removeElementAt(this.favouriteList.getSelectedIndex());
               this.favouriteList.removeItem(this.favouriteList.getSelectedIndex());
               this.saveFavourites();
               // With no favourites left, only Back remains. If the last row was deleted the
               // cursor moves up one: with three favourites and row 2 selected, deleting leaves
               // size 2, so the selection becomes 1.
               if(this.favouriteIds.size() == 0) {
                  this.favouriteList.clearMenuItems();
                  this.favouriteList.addRightMenuItem("Back");
               } else if(selectedIndex >= this.favouriteIds.size()) {
                  this.favouriteList.setSelectedIndex(selectedIndex - 1);
               }

               return;
            }

            if(item == 2) {
               this.emailReturnScreen = this.favouriteList;
               this.display.setCurrent(this.emailForm);
            }
         }

      }
   }

   /**
    * SUBMENU and OPTIONS return to the main menu; SELECT either runs the search or opens the
    * ingredient list for the highlighted slot.
    */
   public final void onIngredientCommand(ScrollMenuScreen screen, int action) {
      if(screen == this.ingredientForm) {
         if(action == ScrollMenuScreen.ACTION_SUBMENU || action == ScrollMenuScreen.ACTION_OPTIONS) {
            this.display.setCurrent(this.mainMenu);
            return;
         }

         if(action == ScrollMenuScreen.ACTION_SELECT) {
            // Index 3 is the search button below the three ingredient slots
            if(this.ingredientForm.getSelectedIndex() == 3) {
               this.searchByIngredients();
            } else {
               this.showIngredientList(true);
               // Reopens the list at the row last chosen for this slot.
               this.ingredientList.setSelectedIndex(this.ingredientSlotIndexes[this.ingredientForm.getSelectedIndex()]);
            }
         }
      }

   }

   public final void onIngredientSelect(ScrollMenuScreen screen, int action) {
      // The left menu's item: 0 is Select, 1 is Search
      if(screen == this.ingredientForm && (action == 0 || action == 1)) {
         // The Search menu item searches from any slot; Select searches only when the search
         // button is highlighted.
         if(this.ingredientForm.getSelectedIndex() == 3 || action == 1) {
            this.searchByIngredients();
         } else {
            this.showIngredientList(true);
            this.ingredientList.setSelectedIndex(this.ingredientSlotIndexes[this.ingredientForm.getSelectedIndex()]);
         }
      }

   }

   /**
    * At least one slot must hold an ingredient; otherwise a message is overlaid and no task
    * starts.
    */
   private void searchByIngredients() {
      if(this.ingredientSlotIds[0] == -1 && this.ingredientSlotIds[1] == -1 && this.ingredientSlotIds[2] == -1) {
         this.ingredientForm.setOverlay("Select Ingredient", "You must select at least one ingredient to perform a search.");
      } else {
         this.startTask(5);
      }
   }

   public void startApp() {
      // Started here, not in the constructor: the emulator makes the MIDlet current only as it starts
      // it, and until then the worker thread's images are not found and the splash cannot be drawn
      this.startTask(0);
   }

   public void destroyApp(boolean unconditional) {
   }

   public void pauseApp() {
   }

   /**
    * Record layout: an int count followed by that many shorts, big-endian as DataOutputStream
    * writes them; failures to write are ignored.
    */
   private void saveFavourites() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);

      try {
         output.writeInt(this.favouriteIds.size());

         for(int i = 0; i < this.favouriteIds.size(); ++i) {
            short id = ((Short)this.favouriteIds.elementAt(i)).shortValue();
            output.writeShort(id);
         }

         RecordStoreUtil.saveRecord(bytes.toByteArray(), "favs");
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Reads the layout saveFavourites writes; a missing store or record leaves favouriteIds as it
    * was.
    */
   private void loadFavourites() {
      try {
         if(!RecordStoreUtil.recordStoreExists("favs")) {
            return;
         }

         byte[] data;
         if((data = RecordStoreUtil.loadRecord("favs")) == null) {
            return;
         }

         DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

         try {
            int count = input.readInt();
            // The new vector replaces the old only after the count is read, so a record cut short
            // leaves the uids read before the failure.
            this.favouriteIds = new Vector();

            for(int i = 0; i < count; ++i) {
               this.favouriteIds.addElement(new Short(input.readShort()));
            }
         } catch (Exception e) {
            return;
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Runs destroyApp before notifyDestroyed so the MIDlet ends through its normal shutdown path.
    */
   public final void exitApp() {
      this.destroyApp(false);
      this.notifyDestroyed();
   }
}
